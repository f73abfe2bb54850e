package com.lannefen.imageuploader.propertymanagement;

import com.lannefen.imageuploader.ImageUploader;
import com.lannefen.imageuploader.ImageUploaderSettings;
import com.lannefen.imageuploader.UploaderPanel;
import com.lannefen.imageuploader.errorhandling.SettingsException;
import com.lannefen.imageuploader.propertymanagement.uploadthumbnail.ThumbnailSettings;
import com.lannefen.imageuploader.tools.StringTools;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Declared final, so subclassing cannot change the accessor rules below. Apart from its own
 * fields, it reads only the static ImageUploaderSettings switches and, through dialogInfo,
 * whatever panel outside code has attached.
 */
public final class UploaderSettings {
    /**
     * Created and filled by the constructor's last step. The IconSet fields are public, so callers
     * read each icon straight from this object and must allow for null where a resource was
     * absent.
     */
    private IconSet icons;
    /**
     * The single ThumbnailSettings instance behind every thumbnail accessor in this class. All of
     * them forward an index and a strict flag to it, and getThumbnailSettings hands out this same
     * object.
     */
    private ThumbnailSettings uploadThumbnail = new ThumbnailSettings();
    /**
     * Protected rather than private, so other classes in this package can reach appearance and
     * dialogInfo directly as well as through the getters. Both are created in the constructor and
     * never replaced by this class.
     */
    protected AppearanceSettings appearance;
    protected DialogInfo dialogInfo;
    /**
     * Holds no state of its own, so one instance serves every applyWindowSettings call.
     */
    private SettingsParser parser = new SettingsParser();
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;
    private String text6;
    private String text7;
    private String text8;
    private String text9;
    private String text10;
    private String text11;
    private String text12;
    private String text13;
    private String text14;
    private String text15;
    private String text16;
    private String text17;
    /**
     * Grows through appendStatusMessage, with "; " between entries, and returns to its StringCodec
     * default only through resetStatusMessages.
     */
    private String statusMessages;
    private String text18;
    private String text19;
    private String text20;
    private String text21;
    private String text22;
    private String text23;
    private String text24;
    private String text25;
    private String text26;
    private String text27;
    private String text28;
    private String text29;
    private String text30;
    private String text31;
    private String text32;
    private String text33;
    private String text34;
    private String text35;
    private String text36;
    private String text37;
    private String text38;
    private String text39;
    private String text40;
    private String text41;
    private String text42;
    private String text43;
    private String text44;
    private String text45;
    private String text46;
    /**
     * Empty unless ImageUploaderSettings.extendedFeatures was true when this object was built;
     * setExtendedText can still store any value later.
     */
    private String extendedText;
    private String text47;
    private String text48;
    private String text49;
    private String text50;
    private String text51;
    private String text52;
    private String text53;
    private String text54;
    private String text55;
    private String text56;
    private String text57;
    private String text58;
    private int number1;
    private String text59;
    private String text60;
    private String text61;
    private String text62;
    private String text63;
    private String text64;
    private String text65;
    /**
     * After setCharset has run, holds either a name that String.getBytes accepted or the
     * StringCodec default.
     */
    private String charset;
    /**
     * Becomes true on the first setRotationList call and is never set back to false by this class.
     * The default rotationList text assigned by the constructor does not count as set.
     */
    private boolean rotationListSet;
    /**
     * Raw text as last given; rotationItems holds its split form.
     */
    private String rotationList;
    private String text66;
    private String messageTitle;
    private String text67;
    private String text68;
    private String text69;
    private String text70;
    private String text71;
    private String text72;
    private String text73;
    private String text74;
    private String text75;
    private String text76;
    private String text77;
    private String text78;
    private String text79;
    private String text80;
    private String text81;
    private String text82;
    private String text83;
    private String text84;
    private String text85;
    private String text86;
    private String text87;
    private String text88;
    private String text89;
    private String text90;
    private String text91;
    private String text92;
    private String text93;
    private String text94;
    private String text95;
    private String text96;
    /**
     * primaryListText and secondaryListText keep the raw text. The matching item arrays below hold
     * the split form that setPrimaryList and setSecondaryList build from it.
     */
    private String primaryListText;
    private String secondaryListText;
    private String text97;
    private String text98;
    private String text99;
    private String text100;
    private String text101;
    private String text102;
    private String qualityMeterText;
    /**
     * Kept in step with primaryListText by setPrimaryList, so reads return a cached array instead
     * of splitting the text each time.
     */
    private String[] primaryListItems;
    private String[] secondaryListItems;
    private String text103;
    /**
     * Null until setRotationList runs. getRotationItems hides that by returning an empty array,
     * but nextRotationItem reads the field directly.
     */
    private String[] rotationItems;
    private String text104;
    private String text105;
    private String text106;
    private String text107;
    private String text108;
    private String text109;
    private String text110;
    private String text111;
    /**
     * Only the raw text is stored; getExtraListItems splits it again on each call, unlike the
     * primary and secondary lists.
     */
    private String extraListText;
    private String text112;
    private String text113;
    private String text114;
    private String text115;
    private String text116;
    private String text117;
    private String text118;
    private String text119;
    private String text120;
    private String text121;
    private String text122;
    private String text123;
    private String text124;
    private String text125;
    private String text126;
    private String text127;
    private String text128;
    private String text129;
    private String text130;
    private String text131;
    private String text132;
    private String text133;
    private String text134;
    private String text135;
    private String text136;
    private String text137;
    private String text138;
    private String text139;
    /**
     * setOptionalText maps null to an empty string, so that setter never makes this field null.
     */
    private String optionalText;
    /**
     * Created empty by the constructor and handed out as live lists by their getters, so whatever
     * callers add or remove is what every later reader sees.
     */
    private ArrayList items1;
    private ArrayList items2;
    /**
     * Derived from qualityMeterText by QualityMeterParser. setQualityMeterText replaces this list
     * object rather than editing it.
     */
    private ArrayList qualityMeters;
    private ArrayList items3;
    private ArrayList items4;
    private boolean option1;
    private boolean option2;
    private boolean option3;
    private boolean stateSwitch;
    private boolean option4;
    private boolean option5;
    private boolean option6;
    private boolean option7;
    private boolean option8;
    private boolean option9;
    private boolean option10;
    /**
     * Each flag turns true only inside the matching setStateColor0, setStateColor1 or
     * setStateColor2. resolveStateColor uses a per-state color only while its flag is true, so it
     * never picks the constructor defaults of these three colors.
     */
    private boolean stateColor0Set;
    private boolean stateColor1Set;
    private boolean stateColor2Set;
    /**
     * Per-state switch values for states 0 and 1, paired with the Set flags below, which record
     * whether a setter has overridden them; resolveStateSwitch reads both.
     */
    private boolean stateSwitch0;
    private boolean stateSwitch1;
    private boolean stateSwitch0Set;
    private boolean stateSwitch1Set;
    /**
     * Same pattern as the switches, for states 0 and 1 of the value that resolveStateOption
     * resolves.
     */
    private boolean stateOption0;
    private boolean stateOption1;
    private boolean stateOption1Set;
    private boolean stateOption0Set;
    private boolean option11;
    private boolean option12;
    private boolean option13;
    private boolean option14;
    private boolean option15;
    private boolean option16;
    private boolean option17;
    private boolean option18;
    private boolean option19;
    private boolean option20;
    /**
     * Position of the item nextRotationItem returns next. After each call it lies between 0 and
     * rotationItems.length - 1, and setRotationList resets it to 0.
     */
    private int rotationIndex;
    private int number2;
    /**
     * After construction these change only through setPrimaryMode and setSecondaryMode, which turn
     * some mode numbers back into their defaults.
     */
    private int primaryMode;
    private int secondaryMode;
    private int number3;
    private int number4;
    private int number5;
    private int number6;
    private int number7;
    private int number8;
    private int number9;
    private int number10;
    private int number11;
    private int number12;
    private int number13;
    private int number14;
    private int number15;
    private int number16;
    private int number17;
    private int number18;
    private int number19;
    private int number20;
    private int number21;
    private int number22;
    private int number23;
    private int number24;
    private int number25;
    private int number26;
    private int number27;
    private int number28;
    private int number29;
    private int number30;
    private int number31;
    private int number32;
    private int number33;
    /**
     * Common color that resolveStateColor returns whenever the asked state has no per-state color
     * of its own.
     */
    private Color stateColor;
    private Color stateColor0;
    private Color stateColor2;
    private Color stateColor1;
    private Color color1;
    private Color color2;
    private Color color3;
    private Color color4;
    private Color color5;
    private Color color6;
    private Color color7;
    private Color color8;
    private Color color9;
    private Color color10;
    private Color color11;
    private Color color12;
    private Color color13;
    private Color color14;
    private Color color15;
    private Color color16;
    private Color color17;
    private Color color18;
    private Color color19;
    private Color color20;
    private Color color21;
    private Color color22;
    private Color color23;
    private Color color24;
    private boolean option21;
    private boolean option22;
    /**
     * Common value that resolveStateOption falls back to.
     */
    private boolean stateOption;
    private boolean option23;
    private boolean option24;
    private boolean option25;
    private boolean option26;
    private boolean option27;
    private boolean option28;
    private boolean option29;
    private boolean option30;
    /**
     * Stays null until setImageUrl is called.
     */
    private URL imageUrl;
    /**
     * Public and false after construction. When outside code sets it to true, setQualityMeterText
     * refuses any non-empty text and shows a message instead.
     */
    public boolean standardEdition;
    /**
     * Public flags that both the constructor and resetFlags clear; nothing else in this class
     * reads or sets them.
     */
    public boolean pendingFlag1;
    public boolean pendingFlag2;

    /**
     * Returns the live IconSet, whose public fields callers may read or replace.
     */
    public final IconSet getIcons() {
        return this.icons;
    }

    public final AppearanceSettings getAppearance() {
        return this.appearance;
    }

    /**
     * Returns the shared DialogInfo. Setting its public panel field through this reference affects
     * every method here that reads dialogInfo.panel.
     */
    public final DialogInfo getDialogInfo() {
        return this.dialogInfo;
    }

    /**
     * Fills the fields from StringCodec defaults, with a few fixed values such as false flags and
     * a null rotation array, and then builds the helper objects. The order matters in two places:
     * qualityMeterText must be assigned before it is parsed, and icons must exist before load
     * runs.
     */
    public UploaderSettings() {
        this.text1 = StringCodec.defaultText1.value();
        this.text2 = StringCodec.defaultText2.value();
        this.text3 = StringCodec.defaultText3.value();
        this.text4 = StringCodec.defaultText4.value();
        this.text5 = StringCodec.defaultText5.value();
        this.text6 = StringCodec.defaultText6.value();
        this.text7 = StringCodec.defaultText7.value();
        this.text8 = StringCodec.defaultText8.value();
        this.text9 = StringCodec.defaultText9.value();
        this.text10 = StringCodec.defaultText10.value();
        this.text11 = StringCodec.defaultText11.value();
        this.text12 = StringCodec.defaultText12.value();
        this.text13 = StringCodec.defaultText13.value();
        this.text14 = StringCodec.defaultText14.value();
        this.text15 = StringCodec.defaultText15.value();
        this.text16 = StringCodec.defaultText16.value();
        this.text17 = StringCodec.defaultText17.value();
        this.statusMessages = StringCodec.defaultStatusMessages.value();
        this.text18 = StringCodec.defaultText18.value();
        this.text19 = StringCodec.defaultText19.value();
        this.text20 = StringCodec.defaultText20.value();
        this.text21 = StringCodec.defaultText21.value();
        this.text22 = StringCodec.defaultText22.value();
        this.text23 = StringCodec.defaultText23.value();
        this.text24 = StringCodec.defaultText24.value();
        this.text25 = StringCodec.defaultText25.value();
        this.text26 = StringCodec.defaultText26.value();
        this.text27 = StringCodec.defaultText27.value();
        this.text28 = StringCodec.defaultText28.value();
        this.text29 = StringCodec.defaultText29.value();
        this.text30 = StringCodec.defaultText30.value();
        this.text31 = StringCodec.defaultText31.value();
        this.text32 = StringCodec.defaultText32.value();
        this.text33 = StringCodec.defaultText33.value();
        this.text34 = StringCodec.defaultText34.value();
        this.text35 = StringCodec.defaultText35.value();
        this.text36 = StringCodec.defaultText36.value();
        this.text37 = StringCodec.defaultText37.value();
        this.text38 = StringCodec.defaultText38.value();
        this.text39 = StringCodec.defaultText39.value();
        this.text40 = StringCodec.defaultText40.value();
        this.text41 = StringCodec.defaultText41.value();
        this.text42 = StringCodec.defaultText42.value();
        this.text43 = StringCodec.defaultText43.value();
        this.text44 = StringCodec.defaultText44.value();
        this.text45 = StringCodec.defaultText45.value();
        this.text46 = StringCodec.defaultText46.value();
        // ImageUploaderSettings.extendedFeatures is read once here, so changing it afterwards does
        // not alter this field.
        this.extendedText = ImageUploaderSettings.extendedFeatures ? StringCodec.defaultExtendedText.value() : "";
        this.text47 = StringCodec.defaultText47.value();
        this.text48 = StringCodec.defaultText48.value();
        this.text49 = StringCodec.defaultText49.value();
        this.text50 = StringCodec.defaultText50.value();
        this.text51 = StringCodec.defaultText51.value();
        this.text52 = StringCodec.defaultText52.value();
        this.text53 = StringCodec.defaultText53.value();
        this.text54 = StringCodec.defaultText54.value();
        this.text55 = StringCodec.defaultText55.value();
        this.text56 = StringCodec.defaultText56.value();
        this.text57 = StringCodec.defaultText57.value();
        this.text58 = StringCodec.defaultText58.value();
        this.number1 = StringCodec.defaultNumber1.value();
        this.text59 = StringCodec.defaultText59.value();
        this.text60 = StringCodec.defaultText60.value();
        this.text61 = StringCodec.defaultText61.value();
        this.text62 = StringCodec.defaultText62.value();
        this.text63 = StringCodec.defaultText63.value();
        this.text64 = StringCodec.defaultText64.value();
        this.text65 = StringCodec.defaultText65.value();
        // The default charset is stored as is, without the encoding probe that setCharset applies.
        this.charset = StringCodec.defaultCharset.value();
        // Cleared so that isRotationListSet reports false until a caller supplies a list, even
        // though rotationList gets a default text on the next line.
        this.rotationListSet = false;
        this.rotationList = StringCodec.defaultRotationList.value();
        this.text66 = StringCodec.defaultText66.value();
        this.messageTitle = StringCodec.defaultMessageTitle.value();
        this.text67 = StringCodec.defaultText67.value();
        this.text68 = StringCodec.defaultText68.value();
        this.text69 = StringCodec.defaultText69.value();
        this.text70 = StringCodec.defaultText70.value();
        this.text71 = StringCodec.defaultText71.value();
        this.text72 = StringCodec.defaultText72.value();
        this.text73 = StringCodec.defaultText73.value();
        this.text74 = StringCodec.defaultText74.value();
        this.text75 = StringCodec.defaultText75.value();
        this.text76 = StringCodec.defaultText76.value();
        this.text77 = StringCodec.defaultText77.value();
        this.text78 = StringCodec.defaultText78.value();
        this.text79 = StringCodec.defaultText79.value();
        this.text80 = StringCodec.defaultText80.value();
        this.text81 = StringCodec.defaultText81.value();
        this.text82 = StringCodec.defaultText82.value();
        this.text83 = StringCodec.defaultText83.value();
        this.text84 = StringCodec.defaultText84.value();
        this.text85 = StringCodec.defaultText85.value();
        this.text86 = StringCodec.defaultText86.value();
        this.text87 = StringCodec.defaultText87.value();
        this.text88 = StringCodec.defaultText88.value();
        this.text89 = StringCodec.defaultText89.value();
        this.text90 = StringCodec.defaultText90.value();
        this.text91 = StringCodec.defaultText91.value();
        this.text92 = StringCodec.defaultText92.value();
        this.text93 = StringCodec.defaultText93.value();
        this.text94 = StringCodec.defaultText94.value();
        this.text95 = StringCodec.defaultText95.value();
        this.text96 = StringCodec.defaultText96.value();
        this.primaryListText = StringCodec.defaultPrimaryList.value();
        this.secondaryListText = StringCodec.defaultSecondaryList.value();
        this.text97 = StringCodec.defaultText97.value();
        this.text98 = StringCodec.defaultText98.value();
        this.text99 = StringCodec.defaultText99.value();
        this.text100 = StringCodec.defaultText100.value();
        this.text101 = StringCodec.defaultText101.value();
        this.text102 = StringCodec.defaultText102.value();
        this.qualityMeterText = StringCodec.defaultQualityMeterText.value();
        // Seeded with a one-element array holding the whole default primary list text, not a split
        // of it. setPrimaryList replaces it with the split form.
        this.primaryListItems = new String[]{StringCodec.defaultPrimaryList.value()};
        // Starts empty even though secondaryListText already holds a default text; only
        // setSecondaryList fills it.
        this.secondaryListItems = new String[0];
        this.text103 = StringCodec.defaultText103.value();
        // Left null so that getRotationItems returns an empty array until setRotationList runs.
        this.rotationItems = null;
        this.text104 = StringCodec.defaultText104.value();
        this.text105 = StringCodec.defaultText105.value();
        this.text106 = StringCodec.defaultText106.value();
        this.text107 = StringCodec.defaultText107.value();
        this.text108 = StringCodec.defaultText108.value();
        this.text109 = StringCodec.defaultText109.value();
        this.text110 = StringCodec.defaultText110.value();
        this.text111 = StringCodec.defaultText111.value();
        this.extraListText = StringCodec.defaultExtraList.value();
        this.text112 = StringCodec.defaultText112.value();
        this.text113 = StringCodec.defaultText113.value();
        this.text114 = StringCodec.defaultText114.value();
        this.text115 = StringCodec.defaultText115.value();
        this.text116 = StringCodec.defaultText116.value();
        this.text117 = StringCodec.defaultText117.value();
        this.text118 = StringCodec.defaultText118.value();
        this.text119 = StringCodec.defaultText119.value();
        this.text120 = StringCodec.defaultText120.value();
        this.text121 = StringCodec.defaultText121.value();
        this.text122 = StringCodec.defaultText122.value();
        this.text123 = StringCodec.defaultText123.value();
        this.text124 = StringCodec.defaultText124.value();
        this.text125 = StringCodec.defaultText125.value();
        this.text126 = StringCodec.defaultText126.value();
        this.text127 = StringCodec.defaultText127.value();
        this.text128 = StringCodec.defaultText128.value();
        this.text129 = StringCodec.defaultText129.value();
        this.text130 = StringCodec.defaultText130.value();
        this.text131 = StringCodec.defaultText131.value();
        this.text132 = StringCodec.defaultText132.value();
        this.text133 = StringCodec.defaultText133.value();
        this.text134 = StringCodec.defaultText134.value();
        this.text135 = StringCodec.defaultText135.value();
        this.text136 = StringCodec.defaultText136.value();
        this.text137 = StringCodec.defaultText137.value();
        this.text138 = StringCodec.defaultText138.value();
        this.text139 = StringCodec.defaultText139.value();
        this.optionalText = StringCodec.defaultOptionalText.value();
        this.items1 = new ArrayList();
        this.items2 = new ArrayList();
        // Parses the qualityMeterText assigned earlier in this constructor. Moving this call above
        // that assignment would hand the parser a null instead of the default text.
        this.qualityMeters = com.lannefen.imageuploader.windows.QualityMeterParser.parse(this.qualityMeterText);
        this.items3 = new ArrayList();
        this.items4 = new ArrayList();
        this.option1 = StringCodec.defaultOption1.value();
        this.option2 = StringCodec.defaultOption2.value();
        this.option3 = StringCodec.defaultOption3.value();
        this.stateSwitch = StringCodec.defaultStateSwitch.value();
        this.option4 = StringCodec.defaultOption4.value();
        this.option5 = StringCodec.defaultOption5.value();
        this.option6 = StringCodec.defaultOption6.value();
        this.option7 = StringCodec.defaultOption7.value();
        this.option8 = StringCodec.defaultOption8.value();
        this.option9 = StringCodec.defaultOption9.value();
        this.option10 = StringCodec.defaultOption10.value();
        // All three per-state color flags start false, so resolveStateColor returns stateColor for
        // every state until a per-state setter runs.
        this.stateColor0Set = false;
        this.stateColor1Set = false;
        this.stateColor2Set = false;
        this.stateSwitch0 = StringCodec.defaultStateSwitch0.value();
        this.stateSwitch1 = StringCodec.defaultStateSwitch1.value();
        // The per-state switch and option flags likewise start false, which leaves
        // resolveStateSwitch and resolveStateOption on their common values.
        this.stateSwitch0Set = false;
        this.stateSwitch1Set = false;
        this.stateOption0 = StringCodec.defaultStateOption0.value();
        this.stateOption1 = StringCodec.defaultStateOption1.value();
        this.stateOption1Set = false;
        this.stateOption0Set = false;
        this.option11 = StringCodec.defaultOption11.value();
        this.option12 = StringCodec.defaultOption12.value();
        this.option13 = StringCodec.defaultOption13.value();
        this.option14 = StringCodec.defaultOption14.value();
        this.option15 = StringCodec.defaultOption15.value();
        this.option16 = StringCodec.defaultOption16.value();
        this.option17 = StringCodec.defaultOption17.value();
        this.option18 = StringCodec.defaultOption18.value();
        this.option19 = StringCodec.defaultOption19.value();
        this.option20 = StringCodec.defaultOption20.value();
        // Rotation starts at the first item.
        this.rotationIndex = 0;
        this.number2 = StringCodec.defaultNumber2.value();
        this.primaryMode = StringCodec.defaultPrimaryMode.value();
        this.secondaryMode = StringCodec.defaultSecondaryMode.value();
        this.number3 = StringCodec.defaultNumber3.value();
        this.number4 = StringCodec.defaultNumber4.value();
        this.number5 = StringCodec.defaultNumber5.value();
        this.number6 = StringCodec.defaultNumber6.value();
        this.number7 = StringCodec.defaultNumber7.value();
        this.number8 = StringCodec.defaultNumber8.value();
        this.number9 = StringCodec.defaultNumber9.value();
        this.number10 = StringCodec.defaultNumber10.value();
        this.number11 = StringCodec.defaultNumber11.value();
        this.number12 = StringCodec.defaultNumber12.value();
        this.number13 = StringCodec.defaultNumber13.value();
        this.number14 = StringCodec.defaultNumber14.value();
        this.number15 = StringCodec.defaultNumber15.value();
        this.number16 = StringCodec.defaultNumber16.value();
        this.number17 = StringCodec.defaultNumber17.value();
        this.number18 = StringCodec.defaultNumber18.value();
        this.number19 = StringCodec.defaultNumber19.value();
        this.number20 = StringCodec.defaultNumber20.value();
        this.number21 = StringCodec.defaultNumber21.value();
        this.number22 = StringCodec.defaultNumber22.value();
        this.number23 = StringCodec.defaultNumber23.value();
        // number24 to number27 all start from the same shared default and diverge only through
        // their own setters.
        this.number24 = StringCodec.defaultSharedNumber.value();
        this.number25 = StringCodec.defaultSharedNumber.value();
        this.number26 = StringCodec.defaultSharedNumber.value();
        this.number27 = StringCodec.defaultSharedNumber.value();
        this.number28 = StringCodec.defaultNumber28.value();
        this.number29 = StringCodec.defaultNumber29.value();
        this.number30 = StringCodec.defaultNumber30.value();
        this.number31 = StringCodec.defaultNumber31.value();
        this.number32 = StringCodec.defaultNumber32.value();
        this.number33 = StringCodec.defaultNumber33.value();
        // Color(int) reads the int as packed RGB, with red in bits 16 to 23, green in bits 8 to 15
        // and blue in bits 0 to 7. It ignores the top byte and makes the color fully opaque. Each
        // field gets its own Color object.
        this.stateColor = new Color(StringCodec.defaultStateColor.value());
        this.stateColor0 = new Color(StringCodec.defaultStateColor0.value());
        this.stateColor2 = new Color(StringCodec.defaultStateColor2.value());
        this.stateColor1 = new Color(StringCodec.defaultStateColor1.value());
        this.color1 = new Color(StringCodec.defaultColor1.value());
        this.color2 = new Color(StringCodec.defaultColor2.value());
        this.color3 = new Color(StringCodec.defaultColor3.value());
        this.color4 = new Color(StringCodec.defaultColor4.value());
        this.color5 = new Color(StringCodec.defaultColor5.value());
        this.color6 = new Color(StringCodec.defaultColor6.value());
        this.color7 = new Color(StringCodec.defaultColor7.value());
        this.color8 = new Color(StringCodec.defaultColor8.value());
        this.color9 = new Color(StringCodec.defaultColor9.value());
        this.color10 = new Color(StringCodec.defaultColor10.value());
        this.color11 = new Color(StringCodec.defaultColor11.value());
        this.color12 = new Color(StringCodec.defaultColor12.value());
        this.color13 = new Color(StringCodec.defaultColor13.value());
        this.color14 = new Color(StringCodec.defaultColor14.value());
        this.color15 = new Color(StringCodec.defaultColor15.value());
        this.color16 = new Color(StringCodec.defaultColor16.value());
        this.color17 = new Color(StringCodec.defaultColor17.value());
        this.color18 = new Color(StringCodec.defaultColor18.value());
        this.color19 = new Color(StringCodec.defaultColor19.value());
        this.color20 = new Color(StringCodec.defaultColor20.value());
        this.color21 = new Color(StringCodec.defaultColor21.value());
        this.color22 = new Color(StringCodec.defaultColor22.value());
        this.color23 = new Color(StringCodec.defaultColor23.value());
        this.color24 = new Color(StringCodec.defaultColor24.value());
        this.option21 = StringCodec.defaultOption21.value();
        this.option22 = StringCodec.defaultOption22.value();
        this.stateOption = StringCodec.defaultStateOption.value();
        this.option23 = StringCodec.defaultOption23.value();
        this.option24 = StringCodec.defaultOption24.value();
        this.option25 = StringCodec.defaultOption25.value();
        this.option26 = StringCodec.defaultOption26.value();
        this.option27 = StringCodec.defaultOption27.value();
        this.option28 = StringCodec.defaultOption28.value();
        this.option29 = StringCodec.defaultOption29.value();
        this.option30 = StringCodec.defaultOption30.value();
        this.imageUrl = null;
        this.icons = new IconSet();
        // standardEdition and the two pending flags are public, so outside code may change them
        // right after construction.
        this.standardEdition = false;
        this.pendingFlag1 = false;
        this.pendingFlag2 = false;
        // appearance and dialogInfo are created here with their own field defaults;
        // dialogInfo.panel stays null until outside code assigns it.
        this.appearance = new AppearanceSettings();
        this.dialogInfo = new DialogInfo();
        // Runs last, once icons exists. IconSet.load reads ImageUploaderSettings.iconTheme at this
        // moment, so the chosen icon set stays fixed for this object unless load is called again.
        this.icons.load();
    }

    /**
     * Hands the text to SettingsParser.parse. A null argument is ignored there, and none of this
     * object's own fields change either way.
     */
    public final void applyWindowSettings(String settings) {
        this.parser.parse(settings);
    }

    /**
     * Plain text setters like this one store the reference as given, with no null or empty check,
     * so a null passed in is what the matching getter later returns.
     */
    public final void setText2(String text2) {
        this.text2 = text2;
    }

    public final String getText2() {
        return this.text2;
    }

    public final void setText105(String text105) {
        this.text105 = text105;
    }

    public final String getText105() {
        return this.text105;
    }

    public final void setText3(String text3) {
        this.text3 = text3;
    }

    public final String getText3() {
        return this.text3;
    }

    public final void setText4(String text4) {
        this.text4 = text4;
    }

    public final String getText4() {
        return this.text4;
    }

    public final void setText5(String text5) {
        this.text5 = text5;
    }

    public final String getText5() {
        return this.text5;
    }

    public final void setText6(String text6) {
        this.text6 = text6;
    }

    public final String getText6() {
        return this.text6;
    }

    public final void setText1(String text1) {
        this.text1 = text1;
    }

    public final String getText1() {
        return this.text1;
    }

    public final void setText7(String text7) {
        this.text7 = text7;
    }

    public final String getText7() {
        return this.text7;
    }

    public final void setText8(String text8) {
        this.text8 = text8;
    }

    public final String getText8() {
        return this.text8;
    }

    public final void setText9(String text9) {
        this.text9 = text9;
    }

    public final String getText9() {
        return this.text9;
    }

    public final void setText10(String text10) {
        this.text10 = text10;
    }

    public final String getText10() {
        return this.text10;
    }

    public final void setText11(String text11) {
        this.text11 = text11;
    }

    public final String getText11() {
        return this.text11;
    }

    /**
     * Stores the URL without opening or checking it.
     */
    public final void setImageUrl(URL imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final URL getImageUrl() {
        return this.imageUrl;
    }

    public final void setText12(String text12) {
        this.text12 = text12;
    }

    public final String getText12() {
        return this.text12;
    }

    public final void setText13(String text13) {
        this.text13 = text13;
    }

    public final String getText13() {
        return this.text13;
    }

    public final void setText14(String text14) {
        this.text14 = text14;
    }

    public final String getText14() {
        return this.text14;
    }

    public final void setText15(String text15) {
        this.text15 = text15;
    }

    public final String getText15() {
        return this.text15;
    }

    public final void setText16(String text16) {
        this.text16 = text16;
    }

    public final String getText16() {
        return this.text16;
    }

    public final void setText17(String text17) {
        this.text17 = text17;
    }

    public final String getText17() {
        return this.text17;
    }

    // Appends a message, separating it from earlier ones with "; ".
    public final void appendStatusMessage(String message) {
        // Checked first so the very first message gets no leading separator. Starting from an
        // empty string, appending "a" and then "b" leaves "a; b".
        if (this.statusMessages.length() > 0) {
            this.statusMessages = this.statusMessages + "; ";
        }

        this.statusMessages = this.statusMessages + message;
    }

    /**
     * Returns the combined string rather than separate entries. A message that itself contains ";
     * " cannot be told apart from two messages afterwards.
     */
    public final String getStatusMessages() {
        return this.statusMessages;
    }

    /**
     * Restores the StringCodec default rather than an empty string. If that default is non-empty,
     * the next appended message follows a "; " separator.
     */
    public final void resetStatusMessages() {
        this.statusMessages = StringCodec.defaultStatusMessages.value();
    }

    public final void setText18(String text18) {
        this.text18 = text18;
    }

    public final String getText18() {
        return this.text18;
    }

    public final void setText19(String text19) {
        this.text19 = text19;
    }

    public final String getText19() {
        return this.text19;
    }

    public final void setText20(String text20) {
        this.text20 = text20;
    }

    public final String getText20() {
        return this.text20;
    }

    public final void setText21(String text21) {
        this.text21 = text21;
    }

    public final String getText21() {
        return this.text21;
    }

    public final void setText22(String text22) {
        this.text22 = text22;
    }

    public final String getText22() {
        return this.text22;
    }

    public final void setText23(String text23) {
        this.text23 = text23;
    }

    public final String getText23() {
        return this.text23;
    }

    public final void setText24(String text24) {
        this.text24 = text24;
    }

    public final String getText24() {
        return this.text24;
    }

    public final void setText25(String text25) {
        this.text25 = text25;
    }

    public final String getText25() {
        return this.text25;
    }

    public final void setText26(String text26) {
        this.text26 = text26;
    }

    public final String getText26() {
        return this.text26;
    }

    public final void setText27(String text27) {
        this.text27 = text27;
    }

    public final String getText27() {
        return this.text27;
    }

    public final void setText28(String text28) {
        this.text28 = text28;
    }

    public final String getText28() {
        return this.text28;
    }

    public final void setText29(String text29) {
        this.text29 = text29;
    }

    public final String getText29() {
        return this.text29;
    }

    public final void setText30(String text30) {
        this.text30 = text30;
    }

    public final String getText30() {
        return this.text30;
    }

    public final void setText31(String text31) {
        this.text31 = text31;
    }

    public final String getText31() {
        return this.text31;
    }

    public final void setText32(String text32) {
        this.text32 = text32;
    }

    public final String getText32() {
        return this.text32;
    }

    public final void setText33(String text33) {
        this.text33 = text33;
    }

    public final String getText33() {
        return this.text33;
    }

    public final void setText34(String text34) {
        this.text34 = text34;
    }

    public final String getText34() {
        return this.text34;
    }

    public final void setText35(String text35) {
        this.text35 = text35;
    }

    public final String getText35() {
        return this.text35;
    }

    public final void setText36(String text36) {
        this.text36 = text36;
    }

    public final String getText36() {
        return this.text36;
    }

    public final void setText37(String text37) {
        this.text37 = text37;
    }

    public final String getText37() {
        return this.text37;
    }

    public final void setText44(String text44) {
        this.text44 = text44;
    }

    public final String getText44() {
        return this.text44;
    }

    public final void setText45(String text45) {
        this.text45 = text45;
    }

    public final String getText45() {
        return this.text45;
    }

    public final void setText46(String text46) {
        this.text46 = text46;
    }

    public final String getText46() {
        return this.text46;
    }

    /**
     * Stores any value, including a non-empty one while extended features are off; only the
     * constructor consults ImageUploaderSettings.extendedFeatures for this field.
     */
    public final void setExtendedText(String extendedText) {
        this.extendedText = extendedText;
    }

    public final String getExtendedText() {
        return this.extendedText;
    }

    public final void setText47(String text47) {
        this.text47 = text47;
    }

    public final String getText47() {
        return this.text47;
    }

    public final void setText48(String text48) {
        this.text48 = text48;
    }

    public final String getText48() {
        return this.text48;
    }

    public final void setText49(String text49) {
        this.text49 = text49;
    }

    public final String getText49() {
        return this.text49;
    }

    public final void setText50(String text50) {
        this.text50 = text50;
    }

    public final String getText50() {
        return this.text50;
    }

    public final void setText51(String text51) {
        this.text51 = text51;
    }

    public final String getText51() {
        return this.text51;
    }

    public final void setText52(String text52) {
        this.text52 = text52;
    }

    public final String getText52() {
        return this.text52;
    }

    public final void setText53(String text53) {
        this.text53 = text53;
    }

    public final String getText53() {
        return this.text53;
    }

    public final void setText54(String text54) {
        this.text54 = text54;
    }

    public final String getText54() {
        return this.text54;
    }

    public final void setText55(String text55) {
        this.text55 = text55;
    }

    public final String getText55() {
        return this.text55;
    }

    public final void setText56(String text56) {
        this.text56 = text56;
    }

    public final String getText56() {
        return this.text56;
    }

    public final void setText57(String text57) {
        this.text57 = text57;
    }

    public final String getText57() {
        return this.text57;
    }

    public final void setText58(String text58) {
        this.text58 = text58;
    }

    public final String getText58() {
        return this.text58;
    }

    /**
     * Integer setters such as this one store the value with no range check.
     */
    public final void setNumber1(int number1) {
        this.number1 = number1;
    }

    public final int getNumber1() {
        return this.number1;
    }

    public final void setText59(String text59) {
        this.text59 = text59;
    }

    public final String getText59() {
        return this.text59;
    }

    public final void setText60(String text60) {
        this.text60 = text60;
    }

    public final String getText60() {
        return this.text60;
    }

    public final void setText61(String text61) {
        this.text61 = text61;
    }

    public final String getText61() {
        return this.text61;
    }

    public final void setText62(String text62) {
        this.text62 = text62;
    }

    public final String getText62() {
        return this.text62;
    }

    public final void setText63(String text63) {
        this.text63 = text63;
    }

    public final String getText63() {
        return this.text63;
    }

    public final void setText64(String text64) {
        this.text64 = text64;
    }

    public final String getText64() {
        return this.text64;
    }

    public final void setText65(String text65) {
        this.text65 = text65;
    }

    public final String getText65() {
        return this.text65;
    }

    // Checks the charset name by encoding a sample; an unsupported one falls back to the default.
    public final void setCharset(String charset) {
        try {
            // A null name is replaced by the default before probing, so setCharset(null) ends with
            // the default charset.
            String charsetName = charset == null ? StringCodec.defaultCharset.value() : charset;
            "asd".getBytes(charsetName);
            // Reached only when the probe succeeded, so an unsupported name never reaches the
            // field.
            this.charset = charsetName;
        } catch (Exception e) {
            // Any exception here is logged and then replaced by the default. The caller never sees
            // a failure, and only getCharset shows whether its name was kept.
            StringTools.logException(e);
            this.charset = StringCodec.defaultCharset.value();
        }

    }

    /**
     * Returns the name as validated by setCharset, or the constructor default, which was never
     * probed.
     */
    public final String getCharset() {
        return this.charset;
    }

    /**
     * Tells whether the rotation list came from a caller rather than the constructor default. It
     * stays true after any setRotationList call, even one whose text splits into no items.
     */
    public final boolean isRotationListSet() {
        return this.rotationListSet;
    }

    /**
     * Marks the rotation as set, keeps the raw text, splits it with StringTools.splitList into a
     * new array and restarts the rotation at the first item.
     */
    public final void setRotationList(String rotationList) {
        this.rotationListSet = true;
        this.rotationList = rotationList;
        ArrayList items = StringTools.splitList(rotationList);
        // The array is sized from the split result, so toArray fills it exactly.
        this.rotationItems = new String[items.size()];
        items.toArray(this.rotationItems);
        // Reset because the new array may differ from the old one; without it, the next
        // nextRotationItem call would start at an arbitrary position of the new list.
        this.rotationIndex = 0;
    }

    public final String[] getRotationItems() {
        // Returns an empty array instead of null before setRotationList runs, so callers can loop
        // without a null check. Otherwise it returns the internal array itself.
        return this.rotationItems != null ? this.rotationItems : new String[0];
    }

    /**
     * Returns the raw text. Before any setRotationList call this is the constructor default, while
     * getRotationItems is still empty.
     */
    public final String getRotationList() {
        return this.rotationList;
    }

    // Returns the items of the rotation list in turn, starting over after the last one.
    public final String nextRotationItem() {
        // Needs setRotationList to have run with at least one item, since rotationItems is null
        // before that and an empty array has no index 0. The wrap check before the read and the
        // one after the increment keep rotationIndex between 0 and length - 1. With three items,
        // the calls return items 0, 1 and 2 and then item 0 again, because after item 2 the index
        // becomes 3 and is reset to 0.
        if (this.rotationIndex >= this.rotationItems.length) {
            this.rotationIndex = 0;
        }

        String item = this.rotationItems[this.rotationIndex];
        ++this.rotationIndex;
        // Wrapping here, rather than waiting for the next call, keeps the stored index valid
        // between calls.
        if (this.rotationIndex >= this.rotationItems.length) {
            this.rotationIndex = 0;
        }

        return item;
    }

    public final void setText66(String text66) {
        this.text66 = text66;
    }

    public final String getText66() {
        return this.text66;
    }

    public final void setText68(String text68) {
        this.text68 = text68;
    }

    public final String getText68() {
        return this.text68;
    }

    public final void setText69(String text69) {
        this.text69 = text69;
    }

    public final String getText69() {
        return this.text69;
    }

    public final void setText70(String text70) {
        this.text70 = text70;
    }

    public final String getText70() {
        return this.text70;
    }

    public final void setText71(String text71) {
        this.text71 = text71;
    }

    public final String getText71() {
        return this.text71;
    }

    public final void setText72(String text72) {
        this.text72 = text72;
    }

    public final String getText72() {
        return this.text72;
    }

    public final void setText73(String text73) {
        this.text73 = text73;
    }

    public final String getText73() {
        return this.text73;
    }

    public final void setText74(String text74) {
        this.text74 = text74;
    }

    public final String getText74() {
        return this.text74;
    }

    public final void setText75(String text75) {
        this.text75 = text75;
    }

    public final String getText75() {
        return this.text75;
    }

    public final void setText76(String text76) {
        this.text76 = text76;
    }

    public final String getText76() {
        return this.text76;
    }

    public final void setText77(String text77) {
        this.text77 = text77;
    }

    public final String getText77() {
        return this.text77;
    }

    public final void setText78(String text78) {
        this.text78 = text78;
    }

    public final String getText78() {
        return this.text78;
    }

    public final void setText95(String text95) {
        this.text95 = text95;
    }

    public final String getText95() {
        return this.text95;
    }

    public final void setText96(String text96) {
        this.text96 = text96;
    }

    public final String getText96() {
        return this.text96;
    }

    /**
     * Keeps the raw text and rebuilds primaryListItems from it at once, so getPrimaryListItems
     * never splits. The old array is replaced rather than edited, so arrays handed out earlier
     * keep the previous items.
     */
    public final void setPrimaryList(String primaryListText) {
        this.primaryListText = primaryListText;
        ArrayList items = StringTools.splitList(primaryListText);
        this.primaryListItems = new String[items.size()];
        items.toArray(this.primaryListItems);
    }

    /**
     * Returns the raw text. Before setPrimaryList runs, the cached items hold this same default
     * text as a single element.
     */
    public final String getPrimaryList() {
        return this.primaryListText;
    }

    /**
     * Returns the internal array itself, so writing into it changes what later callers read until
     * setPrimaryList replaces it.
     */
    public final String[] getPrimaryListItems() {
        return this.primaryListItems;
    }

    /**
     * Same split-and-cache step as setPrimaryList. Until it runs, getSecondaryListItems returns
     * the empty array from the constructor.
     */
    public final void setSecondaryList(String secondaryListText) {
        this.secondaryListText = secondaryListText;
        ArrayList items = StringTools.splitList(secondaryListText);
        this.secondaryListItems = new String[items.size()];
        items.toArray(this.secondaryListItems);
    }

    /**
     * Before setSecondaryList runs, this returns the default text while getSecondaryListItems
     * returns no items.
     */
    public final String getSecondaryList() {
        return this.secondaryListText;
    }

    /**
     * Like getPrimaryListItems, hands out the internal array rather than a copy.
     */
    public final String[] getSecondaryListItems() {
        return this.secondaryListItems;
    }

    public final void setText79(String text79) {
        this.text79 = text79;
    }

    public final String getText79() {
        return this.text79;
    }

    public final void setText80(String text80) {
        this.text80 = text80;
    }

    public final String getText80() {
        return this.text80;
    }

    public final void setText97(String text97) {
        this.text97 = text97;
    }

    public final String getText97() {
        return this.text97;
    }

    public final void setText98(String text98) {
        this.text98 = text98;
    }

    public final String getText98() {
        return this.text98;
    }

    public final void setText99(String text99) {
        this.text99 = text99;
    }

    public final String getText99() {
        return this.text99;
    }

    public final void setText100(String text100) {
        this.text100 = text100;
    }

    public final String getText100() {
        return this.text100;
    }

    public final void setText101(String text101) {
        this.text101 = text101;
    }

    public final String getText101() {
        return this.text101;
    }

    public final void setText102(String text102) {
        this.text102 = text102;
    }

    public final String getText102() {
        return this.text102;
    }

    // The standard edition rejects any non-empty quality meter setting.
    public final void setQualityMeterText(String qualityMeterText) {
        // equalsIgnoreCase("") is true only for an empty string, so the rejection branch leaves
        // both qualityMeterText and qualityMeters unchanged, while an empty text is accepted in
        // either edition.
        if (this.standardEdition && !qualityMeterText.equalsIgnoreCase("")) {
            // Needs dialogInfo.panel to have been set by outside code, since the message parent is
            // taken from it; messageTitle supplies the dialog title.
            StringTools.showMessage(this.dialogInfo.panel.getMessageParent(), "Quality meter is not supported in standard version of Image Uploader", this.messageTitle);
            System.out.println("Quality meter is not supported in standard version of Image Uploader");
        } else {
            // The text is stored before it is parsed, so qualityMeters always matches
            // qualityMeterText; the parser returns a new list that replaces the old one.
            this.qualityMeterText = qualityMeterText;
            this.qualityMeters = com.lannefen.imageuploader.windows.QualityMeterParser.parse(this.qualityMeterText);
        }

    }

    /**
     * After a rejected call in the standard edition, this still returns the earlier text.
     */
    public final String getQualityMeterText() {
        return this.qualityMeterText;
    }

    public final void setText82(String text82) {
        this.text82 = text82;
    }

    public final String getText82() {
        return this.text82;
    }

    public final void setText83(String text83) {
        this.text83 = text83;
    }

    public final String getText83() {
        return this.text83;
    }

    public final void setText84(String text84) {
        this.text84 = text84;
    }

    public final String getText84() {
        return this.text84;
    }

    public final void setText85(String text85) {
        this.text85 = text85;
    }

    public final String getText85() {
        return this.text85;
    }

    public final void setText86(String text86) {
        this.text86 = text86;
    }

    public final String getText86() {
        return this.text86;
    }

    public final void setText87(String text87) {
        this.text87 = text87;
    }

    public final String getText87() {
        return this.text87;
    }

    public final void setText88(String text88) {
        this.text88 = text88;
    }

    public final String getText88() {
        return this.text88;
    }

    public final void setText89(String text89) {
        this.text89 = text89;
    }

    public final String getText89() {
        return this.text89;
    }

    public final void setText90(String text90) {
        this.text90 = text90;
    }

    public final String getText90() {
        return this.text90;
    }

    public final void setText91(String text91) {
        this.text91 = text91;
    }

    public final String getText91() {
        return this.text91;
    }

    public final void setText92(String text92) {
        this.text92 = text92;
    }

    public final String getText92() {
        return this.text92;
    }

    public final void setText93(String text93) {
        this.text93 = text93;
    }

    public final String getText93() {
        return this.text93;
    }

    public final void setText81(String text81) {
        this.text81 = text81;
    }

    public final String getText81() {
        return this.text81;
    }

    /**
     * These getters hand out the live ArrayList objects created in the constructor, not copies.
     */
    public final ArrayList getItems3() {
        return this.items3;
    }

    public final ArrayList getItems4() {
        return this.items4;
    }

    public final ArrayList getItems1() {
        return this.items1;
    }

    public final ArrayList getItems2() {
        return this.items2;
    }

    /**
     * Returns the current list. Once setQualityMeterText accepts new text, a list fetched earlier
     * no longer reflects the settings.
     */
    public final ArrayList getQualityMeters() {
        return this.qualityMeters;
    }

    /**
     * setQualityMeterText also uses this title for its rejection message.
     */
    public final void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public final String getMessageTitle() {
        return this.messageTitle;
    }

    public final void setText67(String text67) {
        this.text67 = text67;
    }

    public final String getText67() {
        return this.text67;
    }

    /**
     * Boolean setters such as this one store the value directly; none of them is checked against
     * other options.
     */
    public final void setOption2(boolean option2) {
        this.option2 = option2;
    }

    public final boolean isOption2() {
        return this.option2;
    }

    public final void setOption3(boolean option3) {
        this.option3 = option3;
    }

    public final boolean isOption3() {
        return this.option3;
    }

    public final void setOption5(boolean option5) {
        this.option5 = option5;
    }

    public final boolean isOption5() {
        return this.option5;
    }

    public final void setOption4(boolean option4) {
        this.option4 = option4;
    }

    public final boolean isOption4() {
        return this.option4;
    }

    public final void setOption6(boolean option6) {
        this.option6 = option6;
    }

    public final boolean isOption6() {
        return this.option6;
    }

    public final void setOption7(boolean option7) {
        this.option7 = option7;
    }

    public final boolean isOption7() {
        return this.option7;
    }

    public final void setOption18(boolean option18) {
        this.option18 = option18;
    }

    public final boolean isOption18() {
        return this.option18;
    }

    public final void setOption19(boolean option19) {
        this.option19 = option19;
    }

    public final boolean isOption19() {
        return this.option19;
    }

    public final void setOption20(boolean option20) {
        this.option20 = option20;
    }

    public final boolean isOption20() {
        return this.option20;
    }

    public final void setOption17(boolean option17) {
        this.option17 = option17;
    }

    public final boolean isOption17() {
        return this.option17;
    }

    public final void setText112(String text112) {
        this.text112 = text112;
    }

    public final String getText112() {
        return this.text112;
    }

    public final void setText113(String text113) {
        this.text113 = text113;
    }

    public final String getText113() {
        return this.text113;
    }

    public final void setText114(String text114) {
        this.text114 = text114;
    }

    public final String getText114() {
        return this.text114;
    }

    public final void setText115(String text115) {
        this.text115 = text115;
    }

    public final String getText115() {
        return this.text115;
    }

    public final void setOption8(boolean option8) {
        this.option8 = option8;
    }

    public final boolean isOption8() {
        return this.option8;
    }

    public final void setOption9(boolean option9) {
        this.option9 = option9;
    }

    public final boolean isOption9() {
        return this.option9;
    }

    public final void setOption10(boolean option10) {
        this.option10 = option10;
    }

    public final boolean isOption10() {
        return this.option10;
    }

    public final void setNumber2(int number2) {
        this.number2 = number2;
    }

    public final int getNumber2() {
        return this.number2;
    }

    // Mode 4 always, and mode 3 without the extended features, fall back to the default.
    public final void setPrimaryMode(int primaryMode) {
        // Mode 4 is replaced whatever the feature switches say, and the early return means it
        // never reaches the extended-features check.
        if (primaryMode == 4) {
            this.primaryMode = StringCodec.defaultPrimaryMode.value();
            return;
        }

        // ImageUploaderSettings.extendedFeatures is read at call time. For example, with extended
        // features off, 3 and 4 both store the default and 2 stores 2; with them on, only 4 is
        // replaced. No other range is enforced, so a value such as 7 is stored as given.
        if (!ImageUploaderSettings.extendedFeatures && primaryMode == 3) {
            this.primaryMode = StringCodec.defaultPrimaryMode.value();
        } else {
            this.primaryMode = primaryMode;
        }
    }

    public final int getPrimaryMode() {
        return this.primaryMode;
    }

    // Mode 3 needs the extended features; otherwise the default is used.
    public final void setSecondaryMode(int secondaryMode) {
        // Unlike setPrimaryMode, there is no special case for 4 here. With extended features off,
        // 3 becomes the default and 4 is stored; with them on, every value is stored as given.
        if (!ImageUploaderSettings.extendedFeatures && secondaryMode == 3) {
            this.secondaryMode = StringCodec.defaultSecondaryMode.value();
        } else {
            this.secondaryMode = secondaryMode;
        }
    }

    public final int getSecondaryMode() {
        return this.secondaryMode;
    }

    public final void setNumber4(int number4) {
        this.number4 = number4;
    }

    public final int getNumber4() {
        return this.number4;
    }

    public final void setNumber5(int number5) {
        this.number5 = number5;
    }

    public final int getNumber5() {
        return this.number5;
    }

    public final void setNumber6(int number6) {
        this.number6 = number6;
    }

    public final int getNumber6() {
        return this.number6;
    }

    public final void setNumber7(int number7) {
        this.number7 = number7;
    }

    public final int getNumber7() {
        return this.number7;
    }

    public final void setNumber8(int number8) {
        this.number8 = number8;
    }

    public final int getNumber8() {
        return this.number8;
    }

    public final void setNumber9(int number9) {
        this.number9 = number9;
    }

    public final int getNumber9() {
        return this.number9;
    }

    public final void setNumber10(int number10) {
        this.number10 = number10;
    }

    public final int getNumber10() {
        return this.number10;
    }

    public final void setNumber11(int number11) {
        this.number11 = number11;
    }

    public final int getNumber11() {
        return this.number11;
    }

    public final void setNumber12(int number12) {
        this.number12 = number12;
    }

    public final int getNumber12() {
        return this.number12;
    }

    public final void setNumber13(int number13) {
        this.number13 = number13;
    }

    public final int getNumber13() {
        return this.number13;
    }

    public final void setNumber14(int number14) {
        this.number14 = number14;
    }

    public final int getNumber14() {
        return this.number14;
    }

    public final void setNumber15(int number15) {
        this.number15 = number15;
    }

    public final int getNumber15() {
        return this.number15;
    }

    public final void setNumber16(int number16) {
        this.number16 = number16;
    }

    public final int getNumber16() {
        return this.number16;
    }

    public final void setNumber17(int number17) {
        this.number17 = number17;
    }

    public final int getNumber17() {
        return this.number17;
    }

    public final void setNumber18(int number18) {
        this.number18 = number18;
    }

    public final int getNumber18() {
        return this.number18;
    }

    public final void setNumber19(int number19) {
        this.number19 = number19;
    }

    public final int getNumber19() {
        return this.number19;
    }

    public final void setNumber20(int number20) {
        this.number20 = number20;
    }

    public final int getNumber20() {
        return this.number20;
    }

    public final void setNumber21(int number21) {
        this.number21 = number21;
    }

    public final int getNumber21() {
        return this.number21;
    }

    /**
     * Sets the common fallback color. Unlike the per-state setters, it turns no flag on, so it
     * affects resolveStateColor only for states without their own color.
     */
    public final void setStateColor(Color stateColor) {
        this.stateColor = stateColor;
    }

    public final Color getStateColor() {
        return this.stateColor;
    }

    public final void setText138(String text138) {
        this.text138 = text138;
    }

    public final String getText138() {
        return this.text138;
    }

    public final void setText139(String text139) {
        this.text139 = text139;
    }

    public final String getText139() {
        return this.text139;
    }

    public final void setNumber29(int number29) {
        this.number29 = number29;
    }

    public final int getNumber29() {
        return this.number29;
    }

    public final void setNumber33(int number33) {
        this.number33 = number33;
    }

    public final int getNumber33() {
        return this.number33;
    }

    public final void setNumber30(int number30) {
        this.number30 = number30;
    }

    public final int getNumber30() {
        return this.number30;
    }

    public final void setNumber31(int number31) {
        this.number31 = number31;
    }

    public final int getNumber31() {
        return this.number31;
    }

    public final void setNumber32(int number32) {
        this.number32 = number32;
    }

    public final int getNumber32() {
        return this.number32;
    }

    public final void setColor3(Color color3) {
        this.color3 = color3;
    }

    public final Color getColor3() {
        return this.color3;
    }

    public final void setColor4(Color color4) {
        this.color4 = color4;
    }

    public final Color getColor4() {
        return this.color4;
    }

    public final void setColor5(Color color5) {
        this.color5 = color5;
    }

    public final Color getColor5() {
        return this.color5;
    }

    public final void setColor6(Color color6) {
        this.color6 = color6;
    }

    public final Color getColor6() {
        return this.color6;
    }

    public final void setStateColor2(Color stateColor2) {
        // Assigning stateColor2 also marks it as set, and no method in this class clears that flag
        // again. From then on resolveStateColor(2) returns this color, whatever it is, null
        // included.
        this.stateColor2 = stateColor2;
        this.stateColor2Set = true;
    }

    /**
     * Returns the field whether or not it was set; resolveStateColor is the method that honours
     * the set flag.
     */
    public final Color getStateColor2() {
        return this.stateColor2;
    }

    public final void setStateColor1(Color stateColor1) {
        this.stateColor1 = stateColor1;
        this.stateColor1Set = true;
    }

    public final Color getStateColor1() {
        return this.stateColor1;
    }

    public final void setColor1(Color color1) {
        this.color1 = color1;
    }

    public final Color getColor1() {
        return this.color1;
    }

    public final void setColor2(Color color2) {
        this.color2 = color2;
    }

    public final Color getColor2() {
        return this.color2;
    }

    public final void setStateColor0(Color stateColor0) {
        // Marks state 0 as overridden, so from now on resolveStateColor(0) returns this value
        // instead of stateColor.
        this.stateColor0 = stateColor0;
        this.stateColor0Set = true;
    }

    public final Color getStateColor0() {
        return this.stateColor0;
    }

    public final void setColor7(Color color7) {
        this.color7 = color7;
    }

    public final Color getColor7() {
        return this.color7;
    }

    // Uses the color set for the given state, else the common state color.
    public final Color resolveStateColor(int state) {
        // For example, after only setStateColor1(c) has run, resolveStateColor(1) returns c.
        // States 0 and 2, and any other number such as 5, fall through to stateColor. Per-state
        // colors are read through their getters and the fallback directly from the field.
        switch(state) {
            case 0:
                if (this.stateColor0Set) {
                    return this.getStateColor0();
                }
                break;
            case 1:
                if (this.stateColor1Set) {
                    return this.getStateColor1();
                }
                break;
            case 2:
                if (this.stateColor2Set) {
                    return this.getStateColor2();
                }
                break;
            default:
                break;
        }

        return this.stateColor;
    }

    public final void setColor8(Color color8) {
        this.color8 = color8;
    }

    public final Color getColor8() {
        return this.color8;
    }

    public final void setColor9(Color color9) {
        this.color9 = color9;
    }

    public final Color getColor9() {
        return this.color9;
    }

    public final void setColor10(Color color10) {
        this.color10 = color10;
    }

    public final Color getColor10() {
        return this.color10;
    }

    public final void setColor11(Color color11) {
        this.color11 = color11;
    }

    public final Color getColor11() {
        return this.color11;
    }

    public final void setColor12(Color color12) {
        this.color12 = color12;
    }

    public final Color getColor12() {
        return this.color12;
    }

    public final void setColor13(Color color13) {
        this.color13 = color13;
    }

    public final Color getColor13() {
        return this.color13;
    }

    public final void setColor14(Color color14) {
        this.color14 = color14;
    }

    public final Color getColor14() {
        return this.color14;
    }

    public final void setColor15(Color color15) {
        this.color15 = color15;
    }

    public final Color getColor15() {
        return this.color15;
    }

    public final void setColor16(Color color16) {
        this.color16 = color16;
    }

    public final Color getColor16() {
        return this.color16;
    }

    public final void setColor17(Color color17) {
        this.color17 = color17;
    }

    public final Color getColor17() {
        return this.color17;
    }

    public final void setColor18(Color color18) {
        this.color18 = color18;
    }

    public final Color getColor18() {
        return this.color18;
    }

    public final void setColor19(Color color19) {
        this.color19 = color19;
    }

    public final Color getColor19() {
        return this.color19;
    }

    public final void setColor20(Color color20) {
        this.color20 = color20;
    }

    public final Color getColor20() {
        return this.color20;
    }

    public final void setColor21(Color color21) {
        this.color21 = color21;
    }

    public final Color getColor21() {
        return this.color21;
    }

    public final void setColor22(Color color22) {
        this.color22 = color22;
    }

    public final Color getColor22() {
        return this.color22;
    }

    public final void setColor23(Color color23) {
        this.color23 = color23;
    }

    public final Color getColor23() {
        return this.color23;
    }

    /**
     * Counts the meters parsed from the current qualityMeterText.
     */
    public final int getQualityMeterCount() {
        return this.qualityMeters.size();
    }

    public final void setOption21(boolean option21) {
        this.option21 = option21;
    }

    public final boolean isOption21() {
        return this.option21;
    }

    public final void setOption22(boolean option22) {
        this.option22 = option22;
    }

    public final boolean isOption22() {
        return this.option22;
    }

    /**
     * Sets the common value that resolveStateOption returns for any state without its own
     * override.
     */
    public final void setStateOption(boolean stateOption) {
        this.stateOption = stateOption;
    }

    /**
     * Returns only the common value; resolveStateOption gives the value that applies to a
     * particular state.
     */
    public final boolean isStateOption() {
        return this.stateOption;
    }

    // Uses the value set for the given state, else the common value.
    public final boolean resolveStateOption(int state) {
        // Only states 0 and 1 have overrides here, so state 2 and any other number always return
        // stateOption. For example, after setStateOption1(true) with stateOption false,
        // resolveStateOption(1) is true and resolveStateOption(0) is false.
        switch(state) {
            case 0:
                if (this.stateOption0Set) {
                    return this.stateOption0;
                }
                break;
            case 1:
                if (this.stateOption1Set) {
                    return this.stateOption1;
                }
                break;
            default:
                break;
        }

        return this.stateOption;
    }

    public final void setOption23(boolean option23) {
        this.option23 = option23;
    }

    public final boolean isOption23() {
        return this.option23;
    }

    public final void setOption24(boolean option24) {
        this.option24 = option24;
    }

    public final boolean isOption24() {
        return this.option24;
    }

    public final void setOption25(boolean option25) {
        this.option25 = option25;
    }

    public final boolean isOption25() {
        return this.option25;
    }

    public final void setOption26(boolean option26) {
        this.option26 = option26;
    }

    public final boolean isOption26() {
        return this.option26;
    }

    public final void setOption27(boolean option27) {
        this.option27 = option27;
    }

    public final boolean isOption27() {
        return this.option27;
    }

    public final void setOption28(boolean option28) {
        this.option28 = option28;
    }

    public final boolean isOption28() {
        return this.option28;
    }

    public final void setOption29(boolean option29) {
        this.option29 = option29;
    }

    public final boolean isOption29() {
        return this.option29;
    }

    public final void setOption30(boolean option30) {
        this.option30 = option30;
    }

    public final boolean isOption30() {
        return this.option30;
    }

    public final void setText103(String text103) {
        this.text103 = text103;
    }

    public final String getText103() {
        return this.text103;
    }

    public final void setStateOption0(boolean stateOption0) {
        // Flag and value are set together, so from this call on resolveStateOption(0) returns
        // stateOption0; no method here clears the flag.
        this.stateOption0Set = true;
        this.stateOption0 = stateOption0;
    }

    /**
     * Returns the stored value even if no setter has run. In that case it is the constructor
     * default, which resolveStateOption ignores.
     */
    public final boolean isStateOption0() {
        return this.stateOption0;
    }

    public final void setStateOption1(boolean stateOption1) {
        this.stateOption1Set = true;
        this.stateOption1 = stateOption1;
    }

    /**
     * Reports the override flag for state 1, not its value.
     */
    public final boolean isStateOption1Set() {
        return this.stateOption1Set;
    }

    /**
     * Sets the common switch value that resolveStateSwitch uses for states without an override.
     */
    public final void setStateSwitch(boolean stateSwitch) {
        this.stateSwitch = stateSwitch;
    }

    public final boolean isStateSwitch() {
        return this.stateSwitch;
    }

    // Uses the switch set for the given state, else the common switch.
    public final boolean resolveStateSwitch(int state) {
        // Resolves like resolveStateOption: overrides exist only for states 0 and 1, and every
        // other state gets stateSwitch. With stateSwitch true and setStateSwitch0(false) called,
        // state 0 yields false and state 1 yields true.
        switch(state) {
            case 0:
                if (this.stateSwitch0Set) {
                    return this.stateSwitch0;
                }
                break;
            case 1:
                if (this.stateSwitch1Set) {
                    return this.stateSwitch1;
                }
                break;
            default:
                break;
        }

        return this.stateSwitch;
    }

    public final void setStateSwitch1(boolean stateSwitch1) {
        // Setting the flag makes resolveStateSwitch(1) use this value from now on.
        this.stateSwitch1Set = true;
        this.stateSwitch1 = stateSwitch1;
    }

    /**
     * Returns the stored value whether or not it was set; only resolveStateSwitch checks the flag.
     */
    public final boolean isStateSwitch1() {
        return this.stateSwitch1;
    }

    public final void setStateSwitch0(boolean stateSwitch0) {
        this.stateSwitch0Set = true;
        this.stateSwitch0 = stateSwitch0;
    }

    public final boolean isStateSwitch0() {
        return this.stateSwitch0;
    }

    public final boolean isOption1() {
        return this.option1;
    }

    public final void setOption1(boolean option1) {
        this.option1 = option1;
    }

    public final boolean isOption13() {
        return this.option13;
    }

    public final void setOption13(boolean option13) {
        this.option13 = option13;
    }

    public final boolean isOption14() {
        return this.option14;
    }

    public final void setOption14(boolean option14) {
        this.option14 = option14;
    }

    public final boolean isOption15() {
        return this.option15;
    }

    public final void setOption15(boolean option15) {
        this.option15 = option15;
    }

    public final void setOption16(boolean option16) {
        this.option16 = option16;
    }

    public final boolean isOption16() {
        return this.option16;
    }

    public final boolean isOption11() {
        return this.option11;
    }

    public final void setOption11(boolean option11) {
        this.option11 = option11;
    }

    public final String getText104() {
        return this.text104;
    }

    public final void setText104(String text104) {
        this.text104 = text104;
    }

    public final int getNumber22() {
        return this.number22;
    }

    public final void setNumber22(int number22) {
        this.number22 = number22;
    }

    public final int getNumber23() {
        return this.number23;
    }

    public final void setNumber23(int number23) {
        this.number23 = number23;
    }

    public final Color getColor24() {
        return this.color24;
    }

    public final void setColor24(Color color24) {
        this.color24 = color24;
    }

    public final String getText107() {
        return this.text107;
    }

    public final void setText107(String text107) {
        this.text107 = text107;
    }

    public final String getText108() {
        return this.text108;
    }

    public final void setText108(String text108) {
        this.text108 = text108;
    }

    public final String getText109() {
        return this.text109;
    }

    public final void setText109(String text109) {
        this.text109 = text109;
    }

    public final String getText110() {
        return this.text110;
    }

    public final void setText110(String text110) {
        this.text110 = text110;
    }

    public final String getText111() {
        return this.text111;
    }

    public final void setText111(String text111) {
        this.text111 = text111;
    }

    public final String getText106() {
        return this.text106;
    }

    public final void setText106(String text106) {
        this.text106 = text106;
    }

    public final boolean isOption12() {
        return this.option12;
    }

    public final void setOption12(boolean option12) {
        this.option12 = option12;
    }

    public final String getOptionalText() {
        return this.optionalText;
    }

    public final void setOptionalText(String optionalText) {
        // Null becomes an empty string, so getOptionalText never returns null once this setter has
        // run.
        this.optionalText = optionalText == null ? "" : optionalText;
    }

    public final String getText94() {
        return this.text94;
    }

    public final void setText94(String text94) {
        this.text94 = text94;
    }

    public final int getNumber24() {
        return this.number24;
    }

    public final void setNumber24(int number24) {
        this.number24 = number24;
    }

    public final int getNumber25() {
        return this.number25;
    }

    public final void setNumber25(int number25) {
        this.number25 = number25;
    }

    public final int getNumber26() {
        return this.number26;
    }

    public final void setNumber26(int number26) {
        this.number26 = number26;
    }

    public final int getNumber27() {
        return this.number27;
    }

    public final void setNumber27(int number27) {
        this.number27 = number27;
    }

    public final String getText38() {
        return this.text38;
    }

    public final void setText38(String text38) {
        this.text38 = text38;
    }

    public final String getText39() {
        return this.text39;
    }

    public final void setText39(String text39) {
        this.text39 = text39;
    }

    public final void setText40(String text40) {
        this.text40 = text40;
    }

    public final String getText40() {
        return this.text40;
    }

    public final void setText41(String text41) {
        this.text41 = text41;
    }

    public final String getText41() {
        return this.text41;
    }

    public final void setText42(String text42) {
        this.text42 = text42;
    }

    public final String getText42() {
        return this.text42;
    }

    public final void setText43(String text43) {
        this.text43 = text43;
    }

    public final String getText43() {
        return this.text43;
    }

    public final int getNumber28() {
        return this.number28;
    }

    public final void setNumber28(int number28) {
        this.number28 = number28;
    }

    public final String[] getExtraListItems() {
        // Splits extraListText on every call, so the result always matches the latest setExtraList
        // text, and each caller gets a new array it may change freely.
        ArrayList items = StringTools.splitList(this.extraListText);
        String[] result = new String[items.size()];
        // toArray with an array of exactly the list's size fills that same array and returns it.
        return (String[])items.toArray(result);
    }

    public final void setExtraList(String extraListText) {
        // Stores only the text; splitting is left to getExtraListItems.
        this.extraListText = extraListText;
    }

    /**
     * Returns the shared ThumbnailSettings object, so changes made through it are seen by every
     * thumbnail accessor here.
     */
    public final ThumbnailSettings getThumbnailSettings() {
        return this.uploadThumbnail;
    }

    public final void setNumber3(int number3) {
        this.number3 = number3;
    }

    public final int getNumber3() {
        return this.number3;
    }

    /**
     * The indexed thumbnail accessors from here on pass index, value and strict straight to
     * ThumbnailSettings and let any SettingsException propagate to the caller; ThumbnailSettings
     * decides what strict changes.
     */
    public final void setThumbnailFirstInt(int index, int value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setFirstInt(index, value, strict);
    }

    public final int getThumbnailFirstInt(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getFirstInt(index, strict);
    }

    public final void setThumbnailFirstFlag(int index, boolean value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setFirstFlag(index, value, strict);
    }

    /**
     * Shorthand that fixes strict to true.
     */
    public final void setThumbnailFirstFlagStrict(int index, boolean value) throws SettingsException {
        this.setThumbnailFirstFlag(index, value, true);
    }

    public final boolean getThumbnailFirstFlag(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getFirstFlag(index, strict);
    }

    /**
     * Shorthand that fixes strict to false; the other Lenient getters below follow the same
     * pattern.
     */
    public final boolean getThumbnailFirstFlagLenient(int index) throws SettingsException {
        return this.getThumbnailFirstFlag(index, false);
    }

    public final void setThumbnailColor(int index, Color value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setColor(index, value, strict);
    }

    public final void setThumbnailColorStrict(int index, Color value) throws SettingsException {
        this.setThumbnailColor(index, value, true);
    }

    public final Color getThumbnailColor(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getColor(index, strict);
    }

    public final Color getThumbnailColorLenient(int index) throws SettingsException {
        return this.getThumbnailColor(index, false);
    }

    public final void setThumbnailText(int index, String value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setText(index, value, strict);
    }

    public final String getThumbnailText(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getText(index, strict);
    }

    public final void setThumbnailSecondInt(int index, int value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setSecondInt(index, value, strict);
    }

    public final int getThumbnailSecondInt(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getSecondInt(index, strict);
    }

    public final void setThumbnailThirdInt(int index, int value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setThirdInt(index, value, strict);
    }

    public final int getThumbnailThirdInt(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getThirdInt(index, strict);
    }

    public final int getThumbnailThirdIntLenient(int index) throws SettingsException {
        return this.getThumbnailThirdInt(index, false);
    }

    public final void setThumbnailFourthInt(int index, int value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setFourthInt(index, value, strict);
    }

    public final int getThumbnailFourthInt(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getFourthInt(index, strict);
    }

    public final int getThumbnailFourthIntLenient(int index) throws SettingsException {
        return this.getThumbnailFourthInt(index, false);
    }

    public final void setThumbnailFifthInt(int index, int value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setFifthInt(index, value, strict);
    }

    public final int getThumbnailFifthInt(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getFifthInt(index, strict);
    }

    public final void setThumbnailSecondFlag(int index, boolean value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setSecondFlag(index, value, strict);
    }

    public final boolean getThumbnailSecondFlag(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getSecondFlag(index, strict);
    }

    public final void setThumbnailThirdFlag(int index, boolean value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setThirdFlag(index, value, strict);
    }

    public final boolean getThumbnailThirdFlag(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getThirdFlag(index, strict);
    }

    public final void setThumbnailFourthFlag(int index, boolean value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setFourthFlag(index, value, strict);
    }

    public final boolean getThumbnailFourthFlag(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getFourthFlag(index, strict);
    }

    public final boolean getThumbnailFourthFlagLenient(int index) throws SettingsException {
        return this.getThumbnailFourthFlag(index, false);
    }

    public final void setThumbnailTextInfo(int index, String value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setTextInfo(index, value, strict);
    }

    /**
     * Returns whatever ThumbnailTextInfo the thumbnail settings hold for the index.
     */
    public final ThumbnailTextInfo getThumbnailTextInfo(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getTextInfo(index, strict);
    }

    public final ThumbnailTextInfo getThumbnailTextInfoLenient(int index) throws SettingsException {
        return this.getThumbnailTextInfo(index, false);
    }

    /**
     * The numbered getters for thumbnails 1 to 3 use strict access. On SettingsException they log
     * it and return a default, here a new Color built from the StringCodec thumbnail default, so
     * callers never see the exception.
     */
    public final Color getThumbnail1Color() {
        try {
            return this.getThumbnailColor(1, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return new Color(StringCodec.defaultThumbnailColor.value());
        }
    }

    /**
     * The numbered setters catch and log SettingsException without rethrowing, so the caller gets
     * no signal when a value is rejected.
     */
    public final void setThumbnail1Color(Color value) {
        try {
            this.setThumbnailColor(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final Color getThumbnail2Color() {
        try {
            return this.getThumbnailColor(2, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return new Color(StringCodec.defaultThumbnailColor.value());
        }
    }

    public final void setThumbnail2Color(Color value) {
        try {
            this.setThumbnailColor(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final Color getThumbnail3Color() {
        try {
            return this.getThumbnailColor(3, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return new Color(StringCodec.defaultThumbnailColor.value());
        }
    }

    public final void setThumbnail3Color(Color value) {
        try {
            this.setThumbnailColor(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final void setThumbnail1FirstFlag(boolean value) {
        try {
            this.setThumbnailFirstFlag(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final void setThumbnail2FirstFlag(boolean value) {
        try {
            this.setThumbnailFirstFlag(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final void setThumbnail3FirstFlag(boolean value) {
        try {
            this.setThumbnailFirstFlag(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final void setThumbnail1FirstInt(int value) {
        try {
            this.setThumbnailFirstInt(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    /**
     * Returns the StringCodec first-int default when the strict read fails.
     */
    public final int getThumbnail1FirstInt() {
        try {
            return this.getThumbnailFirstInt(1, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailFirstInt.value();
        }
    }

    public final void setThumbnail2FirstInt(int value) {
        try {
            this.setThumbnailFirstInt(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final int getThumbnail2FirstInt() {
        try {
            return this.getThumbnailFirstInt(2, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailFirstInt.value();
        }
    }

    public final void setThumbnail3FirstInt(int value) {
        try {
            this.setThumbnailFirstInt(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final int getThumbnail3FirstInt() {
        try {
            return this.getThumbnailFirstInt(3, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailFirstInt.value();
        }
    }

    public final void setThumbnail1SecondInt(int value) {
        try {
            this.setThumbnailSecondInt(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    /**
     * The second int has its own StringCodec default, separate from the first int's.
     */
    public final int getThumbnail1SecondInt() {
        try {
            return this.getThumbnailSecondInt(1, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailSecondInt.value();
        }
    }

    public final void setThumbnail2SecondInt(int value) {
        try {
            this.setThumbnailSecondInt(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final int getThumbnail2SecondInt() {
        try {
            return this.getThumbnailSecondInt(2, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailSecondInt.value();
        }
    }

    public final void setThumbnail3SecondInt(int value) {
        try {
            this.setThumbnailSecondInt(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final int getThumbnail3SecondInt() {
        try {
            return this.getThumbnailSecondInt(3, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailSecondInt.value();
        }
    }

    public final void setThumbnail1ThirdInt(int value) {
        try {
            this.setThumbnailThirdInt(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    /**
     * Returns the StringCodec third-int default on failure.
     */
    public final int getThumbnail1ThirdInt() {
        try {
            return this.getThumbnailThirdInt(1, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailThirdInt.value();
        }
    }

    public final void setThumbnail2ThirdInt(int value) {
        try {
            this.setThumbnailThirdInt(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final int getThumbnail2ThirdInt() {
        try {
            return this.getThumbnailThirdInt(2, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailThirdInt.value();
        }
    }

    public final void setThumbnail3ThirdInt(int value) {
        try {
            this.setThumbnailThirdInt(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final int getThumbnail3ThirdInt() {
        try {
            return this.getThumbnailThirdInt(3, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailThirdInt.value();
        }
    }

    public final void setThumbnail1FourthInt(int value) {
        try {
            this.setThumbnailFourthInt(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    /**
     * Returns the StringCodec fourth-int default on failure.
     */
    public final int getThumbnail1FourthInt() {
        try {
            return this.getThumbnailFourthInt(1, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailFourthInt.value();
        }
    }

    public final void setThumbnail2FourthInt(int value) {
        try {
            this.setThumbnailFourthInt(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final int getThumbnail2FourthInt() {
        try {
            return this.getThumbnailFourthInt(2, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailFourthInt.value();
        }
    }

    public final void setThumbnail3FourthInt(int value) {
        try {
            this.setThumbnailFourthInt(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final int getThumbnail3FourthInt() {
        try {
            return this.getThumbnailFourthInt(3, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailFourthInt.value();
        }
    }

    public final void setThumbnail1FifthInt(int value) {
        try {
            this.setThumbnailFifthInt(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    /**
     * Returns the StringCodec fifth-int default on failure.
     */
    public final int getThumbnail1FifthInt() {
        try {
            return this.getThumbnailFifthInt(1, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailFifthInt.value();
        }
    }

    public final void setThumbnail2FifthInt(int value) {
        try {
            this.setThumbnailFifthInt(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final int getThumbnail2FifthInt() {
        try {
            return this.getThumbnailFifthInt(2, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailFifthInt.value();
        }
    }

    public final void setThumbnail3FifthInt(int value) {
        try {
            this.setThumbnailFifthInt(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final int getThumbnail3FifthInt() {
        try {
            return this.getThumbnailFifthInt(3, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailFifthInt.value();
        }
    }

    public final void setThumbnail1SecondFlag(boolean value) {
        try {
            this.setThumbnailSecondFlag(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    /**
     * Flag getters follow the same rule and return that flag's StringCodec default when the strict
     * read fails.
     */
    public final boolean getThumbnail1SecondFlag() {
        try {
            return this.getThumbnailSecondFlag(1, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailSecondFlag.value();
        }
    }

    public final void setThumbnail2SecondFlag(boolean value) {
        try {
            this.setThumbnailSecondFlag(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final boolean getThumbnail2SecondFlag() {
        try {
            return this.getThumbnailSecondFlag(2, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailSecondFlag.value();
        }
    }

    public final void setThumbnail3SecondFlag(boolean value) {
        try {
            this.setThumbnailSecondFlag(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final boolean getThumbnail3SecondFlag() {
        try {
            return this.getThumbnailSecondFlag(3, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailSecondFlag.value();
        }
    }

    public final void setThumbnail1ThirdFlag(boolean value) {
        try {
            this.setThumbnailThirdFlag(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final boolean getThumbnail1ThirdFlag() {
        try {
            return this.getThumbnailThirdFlag(1, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailThirdFlag.value();
        }
    }

    public final void setThumbnail2ThirdFlag(boolean value) {
        try {
            this.setThumbnailThirdFlag(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final boolean getThumbnail2ThirdFlag() {
        try {
            return this.getThumbnailThirdFlag(2, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailThirdFlag.value();
        }
    }

    public final void setThumbnail3ThirdFlag(boolean value) {
        try {
            this.setThumbnailThirdFlag(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final boolean getThumbnail3ThirdFlag() {
        try {
            return this.getThumbnailThirdFlag(3, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailThirdFlag.value();
        }
    }

    public final void setThumbnail1FourthFlag(boolean value) {
        try {
            this.setThumbnailFourthFlag(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final boolean getThumbnail1FourthFlag() {
        try {
            return this.getThumbnailFourthFlag(1, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailFourthFlag.value();
        }
    }

    public final void setThumbnail2FourthFlag(boolean value) {
        try {
            this.setThumbnailFourthFlag(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final boolean getThumbnail2FourthFlag() {
        try {
            return this.getThumbnailFourthFlag(2, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailFourthFlag.value();
        }
    }

    public final void setThumbnail3FourthFlag(boolean value) {
        try {
            this.setThumbnailFourthFlag(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final boolean getThumbnail3FourthFlag() {
        try {
            return this.getThumbnailFourthFlag(3, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailFourthFlag.value();
        }
    }

    /**
     * Calls uploadThumbnail.setTextInfo directly with strict set to true, the same call
     * setThumbnailTextInfo would make.
     */
    public final void setThumbnail1TextInfo(String value) {
        try {
            this.uploadThumbnail.setTextInfo(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final void setThumbnail2TextInfo(String value) {
        try {
            this.uploadThumbnail.setTextInfo(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final void setThumbnail3TextInfo(String value) {
        try {
            this.uploadThumbnail.setTextInfo(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final String getText117() {
        return this.text117;
    }

    public final void setText117(String text117) {
        this.text117 = text117;
    }

    public final String getText118() {
        return this.text118;
    }

    public final void setText118(String text118) {
        this.text118 = text118;
    }

    public final String getText119() {
        return this.text119;
    }

    public final void setText119(String text119) {
        this.text119 = text119;
    }

    public final String getText120() {
        return this.text120;
    }

    public final void setText120(String text120) {
        this.text120 = text120;
    }

    public final String getText121() {
        return this.text121;
    }

    public final void setText121(String text121) {
        this.text121 = text121;
    }

    public final String getText122() {
        return this.text122;
    }

    public final void setText122(String text122) {
        this.text122 = text122;
    }

    public final String getText116() {
        return this.text116;
    }

    public final void setText116(String text116) {
        this.text116 = text116;
    }

    public final String getText123() {
        return this.text123;
    }

    public final void setText123(String text123) {
        this.text123 = text123;
    }

    public final String getText124() {
        return this.text124;
    }

    public final void setText124(String text124) {
        this.text124 = text124;
    }

    public final String getText125() {
        return this.text125;
    }

    public final void setText125(String text125) {
        this.text125 = text125;
    }

    public final String getText126() {
        return this.text126;
    }

    public final void setText126(String text126) {
        this.text126 = text126;
    }

    public final String getText127() {
        return this.text127;
    }

    public final void setText127(String text127) {
        this.text127 = text127;
    }

    public final String getText128() {
        return this.text128;
    }

    public final void setText128(String text128) {
        this.text128 = text128;
    }

    public final String getText129() {
        return this.text129;
    }

    public final void setText129(String text129) {
        this.text129 = text129;
    }

    public final String getText130() {
        return this.text130;
    }

    public final void setText130(String text130) {
        this.text130 = text130;
    }

    public final String getText131() {
        return this.text131;
    }

    public final void setText131(String text131) {
        this.text131 = text131;
    }

    public final String getText132() {
        return this.text132;
    }

    public final void setText132(String text132) {
        this.text132 = text132;
    }

    public final String getText133() {
        return this.text133;
    }

    public final void setText133(String text133) {
        this.text133 = text133;
    }

    public final String getText134() {
        return this.text134;
    }

    public final void setText134(String text134) {
        this.text134 = text134;
    }

    public final String getText135() {
        return this.text135;
    }

    public final void setText135(String text135) {
        this.text135 = text135;
    }

    public final String getText136() {
        return this.text136;
    }

    public final void setText136(String text136) {
        this.text136 = text136;
    }

    /**
     * The text wrappers use strict access like the others; their getters return the StringCodec
     * thumbnail text default on failure.
     */
    public final void setThumbnail1Text(String value) {
        try {
            this.setThumbnailText(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final String getThumbnail1Text() {
        try {
            return this.getThumbnailText(1, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailText.value();
        }
    }

    public final void setThumbnail2Text(String value) {
        try {
            this.setThumbnailText(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final String getThumbnail2Text() {
        try {
            return this.getThumbnailText(2, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailText.value();
        }
    }

    public final void setThumbnail3Text(String value) {
        try {
            this.setThumbnailText(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final String getThumbnail3Text() {
        try {
            return this.getThumbnailText(3, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return StringCodec.defaultThumbnailText.value();
        }
    }

    /**
     * The sixth int follows the same forwarding pattern as the other indexed accessors.
     */
    public final void setThumbnailSixthInt(int index, int value, boolean strict) throws SettingsException {
        this.uploadThumbnail.setSixthInt(index, value, strict);
    }

    public final int getThumbnailSixthInt(int index, boolean strict) throws SettingsException {
        return this.uploadThumbnail.getSixthInt(index, strict);
    }

    public final void setThumbnail1SixthInt(int value) {
        try {
            this.setThumbnailSixthInt(1, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    /**
     * Unlike the other numbered getters, this one returns the literal 0 on failure rather than a
     * StringCodec default.
     */
    public final int getThumbnail1SixthInt() {
        try {
            return this.getThumbnailSixthInt(1, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return 0;
        }
    }

    public final void setThumbnail2SixthInt(int value) {
        try {
            this.setThumbnailSixthInt(2, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final int getThumbnail2SixthInt() {
        try {
            return this.getThumbnailSixthInt(2, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return 0;
        }
    }

    public final void setThumbnail3SixthInt(int value) {
        try {
            this.setThumbnailSixthInt(3, value, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
        }

    }

    public final int getThumbnail3SixthInt() {
        try {
            return this.getThumbnailSixthInt(3, true);
        } catch (SettingsException e) {
            StringTools.logException(e);
            return 0;
        }
    }

    /**
     * Font and size are read from the attached panel on each call, so dialogInfo.panel must be set
     * before any of these three getters runs.
     */
    public final Font getPrimaryFont() {
        return this.dialogInfo.panel.getPrimaryFont();
    }

    public final Font getSecondaryFont() {
        return this.dialogInfo.panel.getSecondaryFont();
    }

    public final int getFontSize() {
        return this.dialogInfo.panel.getFontSize();
    }

    /**
     * Clears both public pending flags, putting them back to their constructor values.
     */
    public final void resetFlags() {
        this.pendingFlag1 = false;
        this.pendingFlag2 = false;
    }

    public final String getText137() {
        return this.text137;
    }

    public final void setText137(String text137) {
        this.text137 = text137;
    }

    // Reads "key=value"-style settings; only "hidezero" takes effect, the other keys are read without being applied.
    private static final class SettingsParser {
        /**
         * Ignores null input. StringTools.parseKeyValues fills keys and values as parallel lists,
         * so the entry at index i of one belongs to the entry at index i of the other.
         */
        public final void parse(String settings) {
            if (settings != null) {
                ArrayList keys = new ArrayList();
                ArrayList values = new ArrayList();
                StringTools.parseKeyValues(settings, keys, values);
                int index = 0;

                // Walks every pair in order and compares keys case-insensitively. A key that
                // appears twice is handled twice, so for hidezero the value applied last wins.
                while(index < keys.size()) {
                    if (((String)keys.get(index)).compareToIgnoreCase("appearance") == 0) {
                        String value = (String)values.get(index);
                        value.compareToIgnoreCase("words");
                        value.compareToIgnoreCase("colonseparated");
                    }

                    if (((String)keys.get(index)).compareToIgnoreCase("presentdirection") == 0) {
                        values.get(index);
                    }

                    if (((String)keys.get(index)).compareToIgnoreCase("digitsformat") == 0) {
                        String value = (String)values.get(index);
                        value.compareToIgnoreCase("n");
                        value.compareToIgnoreCase("nn");
                    }

                    if (((String)keys.get(index)).compareToIgnoreCase("hidezero") == 0) {
                        // The value string is passed unchanged to TimeFormatOptions.hideZero,
                        // which decides how to read it.
                        TimeFormatOptions.hideZero.apply((String)values.get(index));
                    }

                    ++index;
                }

            }
        }
    }

    /**
     * Holds icons in public fields that start null. load fills those whose resources exist, and
     * UploaderSettings hands this object out through getIcons.
     */
    public static final class IconSet {
        public ImageIcon rotateRightBlack = null;
        public ImageIcon rotateRight = null;
        public ImageIcon rotateLeftBlack = null;
        public ImageIcon rotateLeft = null;
        public ImageIcon add = null;
        public ImageIcon addAll = null;
        public ImageIcon remove = null;
        public ImageIcon removeAll = null;
        public ImageIcon appIconLarge = null;
        public ImageIcon appIconSmall = null;
        public ImageIcon deselectAll = null;
        public ImageIcon selectAll = null;
        public ImageIcon stop = null;
        public ImageIcon upload = null;
        public ImageIcon largePreview = null;
        public ImageIcon removeIconBlack = null;
        public ImageIcon removeIcon = null;

        // Loads the icons from the class path; a missing resource leaves its icon null.
        public final void load() {
            // ClassLoader.getResource takes a path relative to the class path root, without a
            // leading slash, so every icon is looked up under images/icons/.
            String folder = "images/icons/";
            URL resource;
            // Each lookup assigns resource and tests it in one step. A null result skips the
            // ImageIcon, so that icon keeps its previous value, which is null on the first load.
            if ((resource = this.getClass().getClassLoader().getResource(folder + "RotateRightBlack17x20.png")) != null) {
                this.rotateRightBlack = new ImageIcon(resource);
            }
            if ((resource = this.getClass().getClassLoader().getResource(folder + "RotateRight17x20.png")) != null) {
                this.rotateRight = new ImageIcon(resource);
            }
            if ((resource = this.getClass().getClassLoader().getResource(folder + "RotateLeftBlack17x20.png")) != null) {
                this.rotateLeftBlack = new ImageIcon(resource);
            }
            if ((resource = this.getClass().getClassLoader().getResource(folder + "RotateLeft17x20.png")) != null) {
                this.rotateLeft = new ImageIcon(resource);
            }
            // The application icons are loaded in every theme, in two sizes.
            if ((resource = this.getClass().getClassLoader().getResource(folder + "ImageUploader32x32.png")) != null) {
                this.appIconLarge = new ImageIcon(resource);
            }
            if ((resource = this.getClass().getClassLoader().getResource(folder + "ImageUploader16x16.png")) != null) {
                this.appIconSmall = new ImageIcon(resource);
            }
            if ((resource = this.getClass().getClassLoader().getResource(folder + "RemoveIconBlack16x16.png")) != null) {
                this.removeIconBlack = new ImageIcon(resource);
            }
            if ((resource = this.getClass().getClassLoader().getResource(folder + "RemoveIcon16x16.png")) != null) {
                this.removeIcon = new ImageIcon(resource);
            }
            if ((resource = this.getClass().getClassLoader().getResource(folder + "LargePreview16x16.png")) != null) {
                this.largePreview = new ImageIcon(resource);
            }
            // ImageUploaderSettings.iconTheme is read at load time. Theme 1 takes larger icons
            // from a sub-folder and also provides the selection, stop and upload icons.
            if (ImageUploaderSettings.iconTheme == 1) {
                if ((resource = this.getClass().getClassLoader().getResource(folder + "iconsEasyFoto/Add32x32_XP.png")) != null) {
                    this.add = new ImageIcon(resource);
                }
                if ((resource = this.getClass().getClassLoader().getResource(folder + "iconsEasyFoto/AddAll32x32_XP.png")) != null) {
                    this.addAll = new ImageIcon(resource);
                }
                if ((resource = this.getClass().getClassLoader().getResource(folder + "iconsEasyFoto/Remove32x32_XP.png")) != null) {
                    this.remove = new ImageIcon(resource);
                }
                if ((resource = this.getClass().getClassLoader().getResource(folder + "iconsEasyFoto/RemoveAll32x32_XP.png")) != null) {
                    this.removeAll = new ImageIcon(resource);
                }
                if ((resource = this.getClass().getClassLoader().getResource(folder + "iconsEasyFoto/DeselectAll.png")) != null) {
                    this.deselectAll = new ImageIcon(resource);
                }
                if ((resource = this.getClass().getClassLoader().getResource(folder + "iconsEasyFoto/SelectAll.png")) != null) {
                    this.selectAll = new ImageIcon(resource);
                }
                if ((resource = this.getClass().getClassLoader().getResource(folder + "iconsEasyFoto/Stop.png")) != null) {
                    this.stop = new ImageIcon(resource);
                }
                if ((resource = this.getClass().getClassLoader().getResource(folder + "iconsEasyFoto/Upload.png")) != null) {
                    this.upload = new ImageIcon(resource);
                }
            } else {
                // Any other theme loads only the four 16x16 add and remove icons, so deselectAll,
                // selectAll, stop and upload stay null and code using IconSet must handle that.
                if ((resource = this.getClass().getClassLoader().getResource(folder + "Add16x16.png")) != null) {
                    this.add = new ImageIcon(resource);
                }
                if ((resource = this.getClass().getClassLoader().getResource(folder + "AddAll16x16.png")) != null) {
                    this.addAll = new ImageIcon(resource);
                }
                if ((resource = this.getClass().getClassLoader().getResource(folder + "Remove16x16.png")) != null) {
                    this.remove = new ImageIcon(resource);
                }
                if ((resource = this.getClass().getClassLoader().getResource(folder + "RemoveAll16x16.png")) != null) {
                    this.removeAll = new ImageIcon(resource);
                }
            }
        }
    }

    /**
     * A holder whose getters and setters pass values straight through, except setMode, which
     * limits the range.
     */
    public static class AppearanceSettings {
        protected boolean enabled = false;
        protected String firstText = "";
        protected String secondText = "";
        protected String thirdText = "";
        protected String fourthText = "";
        protected int mode = 0;

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * The four texts start empty rather than null, but their setters accept null.
         */
        public final String getFirstText() {
            return this.firstText;
        }

        public final void setFirstText(String firstText) {
            this.firstText = firstText;
        }

        public final String getSecondText() {
            return this.secondText;
        }

        public final void setSecondText(String secondText) {
            this.secondText = secondText;
        }

        public final String getThirdText() {
            return this.thirdText;
        }

        public final void setThirdText(String thirdText) {
            this.thirdText = thirdText;
        }

        public final String getFourthText() {
            return this.fourthText;
        }

        public final void setFourthText(String fourthText) {
            this.fourthText = fourthText;
        }

        /**
         * Returns 0 to 2 as long as the field is changed only through setMode.
         */
        public final int getMode() {
            return this.mode;
        }

        // Modes outside 0..2 fall back to 0.
        public final void setMode(int mode) {
            // For example, setMode(2) stores 2, while setMode(3) and setMode(-1) store 0; the
            // return ends the method before the plain assignment.
            if (mode < 0 || mode > 2) {
                this.mode = 0;
                return;
            }
            this.mode = mode;
        }
    }

    /**
     * Links the settings to the user interface: panel is public and assigned by outside code, and
     * the frame is found from it on demand.
     */
    public static class DialogInfo {
        /**
         * Null until outside code assigns it. getFrame, the font getters and the standard-edition
         * branch of setQualityMeterText all read through it.
         */
        public UploaderPanel panel;
        protected ImageUploader uploader;
        /**
         * Cached result of getFrame's search.
         */
        protected Frame frame;
        /**
         * Fixed starting size; this class has no setter for it, so only the getters read it.
         */
        protected int width = 250;
        protected int height = 130;

        // Walks up the container hierarchy to the enclosing frame, if any.
        protected final Frame findFrame(Container container) {
            // Climbs getParent links until it meets a Frame or runs out. The loop body is empty
            // because the update clause does the work. If no ancestor is a Frame, current ends up
            // null and the method returns null, which the cast allows.
            Container current;
            for (current = container; current != null && !(current instanceof Frame); current = current.getParent()) {
            }
            return (Frame) current;
        }

        public final Frame getFrame() {
            // Searches only while no frame is cached and a panel exists. A successful search is
            // cached, while a null result leaves frame null, so the next call searches again. The
            // search starts at the panel's parent, not at the panel itself.
            if (this.frame == null && this.panel != null) {
                this.frame = this.findFrame(this.panel.getParent());
            }
            return this.frame;
        }

        public final int getWidth() {
            return this.width;
        }

        public final int getHeight() {
            return this.height;
        }

        public final ImageUploader getUploader() {
            return this.uploader;
        }

        /**
         * Stores the uploader reference; getUploader returns it unchanged, and it is null until
         * set.
         */
        public final void setUploader(ImageUploader uploader) {
            this.uploader = uploader;
        }
    }
}
