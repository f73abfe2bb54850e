package com.lannefen.imageuploader.config;

import com.lannefen.imageuploader.util.ItemType;
import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.util.ResizeMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one upload converter. The mode names the converters to apply, e.g. "Thumbnail" or
 * "SourceFile,Thumbnail", tried in that order until one yields a file; rules for single file
 * types go before, separated by ';', as "*.jpg,*.jpeg=SourceFile;*.*=Thumbnail", and the first
 * rule whose masks take the file name applies.
 */
public final class ImageItem {
    private String mode = "";
    /**
     * One FileFilterSetting per rule, parallel to ruleTypes; a rule without masks takes every file.
     */
    private final ArrayList ruleMasks = new ArrayList();
    private final ArrayList ruleTypes = new ArrayList();

    public final IntSetting resolution = new IntSetting(0, 0, 10000, false, false);
    public final ColorSetting backgroundColor = new ColorSetting(16777215);
    public final EnumSetting fitMode = new EnumSetting(ResizeMode.Fit);
    public final BooleanSetting keepColorSpace = new BooleanSetting(false);
    public final EnumSetting resizeQuality = new EnumSetting(ResizeQuality.Medium);
    public final IntSetting width = new IntSetting(120, 1, 10000, true, true);
    public final IntSetting height = new IntSetting(120, 1, 10000, true, true);
    public final IntSetting jpegQuality = new IntSetting(80, 0, 100, true, true);
    public final BooleanSetting copyExif = new BooleanSetting(false);
    public final BooleanSetting compressOversizedOnly = new BooleanSetting(false);
    public final BooleanSetting applyCrop = new BooleanSetting(true);
    public final BooleanSetting copyIptc = new BooleanSetting(false);
    private final Watermark watermark = new Watermark();
    private final ArrayList hashAlgorithms = new ArrayList();

    public ImageItem(String mode) {
        this.setMode(mode);
    }

    /**
     * Unknown converter names are dropped; null counts as empty, which applies no converter.
     */
    public final void setMode(String mode) {
        this.mode = mode == null ? "" : mode;
        this.ruleMasks.clear();
        this.ruleTypes.clear();
        String[] rules = this.mode.split(";");
        for(int i = 0; i < rules.length; i++) {
            int eq = rules[i].indexOf('=');
            FileFilterSetting masks = null;
            if(eq >= 0) {
                masks = new FileFilterSetting("");
                masks.setValue(rules[i].substring(0, eq));
            }
            ArrayList types = new ArrayList();
            String[] names = rules[i].substring(eq + 1).split(",");
            for(int n = 0; n < names.length; n++) {
                ItemType[] values = ItemType.values();
                for(int v = 0; v < values.length; v++)
                    if(values[v].name().equalsIgnoreCase(names[n].trim()))
                        types.add(values[v]);
            }
            if(types.size() > 0) {
                this.ruleMasks.add(masks);
                this.ruleTypes.add(types);
            }
        }
    }

    public final String getMode() {
        return this.mode;
    }

    /**
     * The converters for a file of this name, in the order to try them: a new list, which the
     * caller may change. Empty when no rule takes the name.
     */
    public final List formatFileName(String fileName) {
        for(int i = 0; i < this.ruleTypes.size(); i++) {
            FileFilterSetting masks = (FileFilterSetting) this.ruleMasks.get(i);
            if(masks == null || masks.matches(fileName))
                return new ArrayList((List) this.ruleTypes.get(i));
        }
        return new ArrayList();
    }

    /**
     * True when some rule makes a thumbnail, which costs image processing besides the transfer.
     */
    final boolean makesThumbnails() {
        for(int i = 0; i < this.ruleTypes.size(); i++)
            if(((List) this.ruleTypes.get(i)).contains(ItemType.Thumbnail))
                return true;
        return false;
    }

    public final Watermark getWatermark() {
        return this.watermark;
    }

    /**
     * Names separated by ';', e.g. "MD5;SHA"; empty names are dropped.
     */
    public final void setHashAlgorithms(String names) {
        this.hashAlgorithms.clear();
        if(names == null)
            return;
        String[] parts = names.split(";");
        for(int i = 0; i < parts.length; i++)
            if(parts[i].trim().length() > 0)
                this.hashAlgorithms.add(parts[i].trim());
    }

    public final List getHashAlgorithms() {
        return this.hashAlgorithms;
    }
}
