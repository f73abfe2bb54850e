package com.lannefen.imageuploader.windows.description;

import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.PlatformConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;

/**
 * Диалог редактирования описания.
 */
public final class DescriptionDialog extends JDialog {
    /**
     * Основная панель диалогового окна редактирования описания.
     */
    protected JPanel mainPanel = new JPanel();
    /**
     * Панель поля редактирования текста описания.
     */
    protected JPanel textPanel = new JPanel();
    /**
     * Панель с кнопками <b>"ОК"</b> и <b>"Отмена"</b>.
     */
    protected JPanel buttonPanel = new JPanel();
    /**
     * Область редактирования описания.
     */
    protected JTextArea textArea = new JTextArea();
    /**
     * Кнопка <b>"ОК"</b>.
     */
    protected JButton okButton = new JButton();
    /**
     * Кнопка <b>"Отмена"</b>.
     */
    protected JButton cancelButton = new JButton();
    /**
     * Установлено, если получено подтверждение пользователя.
     */
    protected boolean confirmed = false;
    
    /**
     * Установлено, если диалог инициализирован.
     */
    protected boolean ready = false;
    
    /**
     * Both listeners cancel the edit, one when focus is lost and one on Escape.
     */
    protected WindowFocusListener focusListener;
    protected KeyListener keyListener;    
    
    /**
     * Обработчик нажатия на кнопку <b>"ОК"</b>.
     */
    ActionListener okListener = new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
            confirm();
        }
    };
    
    /**
     * Обработчик нажатия на кнопку <b>"Отмена"</b>.
     */
    ActionListener cancelListener = new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
            cancel();
        }
    };
    
    /**
     * Создание диалогового окна редактирования описания.
     * @param sm Ссылка на объект подстройки внешнего вида.
     * @param text Редактируемое значение описания.
     */
    public DescriptionDialog(PropertyManager sm, String text) {
        // The dialog is modal, so setVisible(true) blocks the caller until confirm or cancel
        // disposes it.
        super(sm.getDescriptionEditorSettings().getOwnerFrame(), "", true);
        
        focusListener = new WindowFocusListener() {
            public final void windowGainedFocus(WindowEvent e) {
            }
            // Clicking outside the editor discards the edit. This listener is attached only on
            // Windows and Unix.
            public final void windowLostFocus(WindowEvent e) {
                cancel();
            }
        };
        
        keyListener = new KeyListener() {
            public final void keyPressed(KeyEvent e) {
                // The listener is added to both the dialog and the text area, so Escape works
                // wherever the key focus is.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    cancel();
            }
            public final void keyReleased(KeyEvent e) { }
            public final void keyTyped(KeyEvent e) {
            }
        };
        
        final Font textNormalFont, buttonFont;
        
        textNormalFont = sm.getTextFont();
        buttonFont = sm.getButtonFont();
        
        setFont(textNormalFont);
        
        // There is no title bar. The line border on mainPanel is the only frame.
        setUndecorated(true);
        
        if (PlatformConstants.isWindows || PlatformConstants.isUnix) addWindowFocusListener(focusListener);
        
        addKeyListener(keyListener);
        
        textArea.setText(text);
        textArea.setFont(textNormalFont);
        textArea.addKeyListener(keyListener);
        
        okButton.setFont(buttonFont);
        cancelButton.setFont(buttonFont);
        
        okButton.addActionListener(okListener);
        cancelButton.addActionListener(cancelListener);
        
        textPanel.setLayout(new BorderLayout());
        textPanel.add(new JScrollPane(textArea));
        
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        
        // nonWindowsIndex 0 puts OK before Cancel; any other value puts Cancel first. The leading
        // glue pushes the buttons right, and a 3 pixel strut follows the last one.
        switch (PlatformConstants.nonWindowsIndex) {
			case 0:
			
		        okButton.setText(sm.getDescriptionOkText());
		        cancelButton.setText(sm.getDescriptionCancelText());
		        
		        buttonPanel.add(okButton);
		        buttonPanel.add(Box.createHorizontalStrut(3));
		        buttonPanel.add(cancelButton);
		        buttonPanel.add(Box.createHorizontalStrut(3));
		        break;
		        
			default:
			
		        cancelButton.setText(sm.getDescriptionCancelText());
		        okButton.setText(sm.getDescriptionOkText());
		        
		        buttonPanel.add(cancelButton);
		        buttonPanel.add(Box.createHorizontalStrut(3));
		        buttonPanel.add(okButton);
		        buttonPanel.add(Box.createHorizontalStrut(3));
        	}
        
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        // BoxLayout ignores the "North" and "South" names. The order of adding is what puts the
        // text above the buttons.
        mainPanel.add("North", textPanel);
        mainPanel.add("South", buttonPanel);
        getContentPane().add(mainPanel);
        
        mainPanel.setBorder(new LineBorder(new Color(0,0,0)));
        Dimension dimCont = mainPanel.getPreferredSize();
        // The size is at least the editor size from settings, or the preferred size where that is
        // larger. For example, preferred 150x80 and editor 200x100 give 200x100.
        setSize((dimCont.getWidth() < sm.getDescriptionEditorSettings().getEditorWidth()) ? sm.getDescriptionEditorSettings().getEditorWidth() : (int)dimCont.getWidth(),
                                    (dimCont.getHeight() < sm.getDescriptionEditorSettings().getEditorHeight()) ? sm.getDescriptionEditorSettings().getEditorHeight() : (int)dimCont.getHeight());
        
        setResizable(false);
        
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        
        final AbstractDocument doc = (AbstractDocument)textArea.getDocument();
        // A negative maximum length is clamped to 0, which rejects any non-empty insert.
        doc.setDocumentFilter(new MaxLengthDocumentFilter(this, Math.max(sm.getMaxDescriptionLength(), 0)));
     
        getRootPane().setDefaultButton(okButton);
        
        validate();
        
        // ready is set last, so confirm and cancel are ignored until construction has finished.
        ready = true;
    }
    
    /**
     * Возвращает текущее значение редактируемого описания.
     * @return Текущее значение редактируемого описания.
     */
    protected final String getText() {
        return textArea.getText();
    }
    
    /**
     * Завершает редактирование с сохранением редактируемого значения.
     */
    protected final void confirm() {
        // ready makes confirm and cancel take effect once, so a later focus-lost or Escape cannot
        // change the result.
        if (ready) {
            ready = false;
            final String text = textArea.getText();
            // Text made only of whitespace is stored as an empty string.
            if (text.trim().length() < 1)
                textArea.setText("");
            confirmed = true;
            dispose();
        }
    }
    
    /**
     * Завершает редактирование с отменой редактируемого значения.
     */
    protected final void cancel() {
        if (ready) {
            ready = false;
            confirmed = false;
            dispose();
        }
    }
    
    /**
     * Возвращает флаг, указывающий, что пользователь подтвердил ввод.
     * @return Если <i>TRUE</i>, то описание должно быть сохранено.
     */
    public final boolean isConfirmed() {
        return confirmed;
    }
}
