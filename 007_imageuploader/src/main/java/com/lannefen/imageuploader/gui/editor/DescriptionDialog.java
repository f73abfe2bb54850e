package com.lannefen.imageuploader.gui.editor;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ContextMenuTarget;
import com.lannefen.imageuploader.util.Platform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;

/**
 * Диалог редактирования описания.
 */
public final class DescriptionDialog extends JDialog implements ContextMenuTarget {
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
    private JLabel escLabel = new JLabel();
    /**
     * Установлено, если получено подтверждение пользователя.
     */
    protected boolean confirmed = false;
    
    /**
     * Установлено, если диалог инициализирован.
     */
    protected boolean ready = false;

    private final UploaderConfig config;
    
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
     */
    public DescriptionDialog(UploaderConfig sm) {
        // The dialog is modal, so setVisible(true) blocks the caller until confirm or cancel
        // disposes it.
        super(sm.panelHolder.getFrame(), "", true);
        config = sm;
        sm.dialogHelper.register(this);
        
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
        
        textNormalFont = sm.getPrimaryFont();
        buttonFont = sm.getPrimaryFont();
        
        setFont(textNormalFont);
        
        // There is no title bar. The line border on mainPanel is the only frame.
        setUndecorated(true);
        
        if (Platform.isWindows || Platform.isUnix) addWindowFocusListener(focusListener);
        
        addKeyListener(keyListener);
        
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
        
        // On Windows OK comes before Cancel; elsewhere Cancel comes first. The leading
        // glue pushes the buttons right, and a 3 pixel strut follows the last one.
        switch (Platform.isWindows ? 0 : 1) {
			case 0:
			
		        okButton.setText(sm.descriptionEditorSaveButtonText.getValue());
		        cancelButton.setText(sm.descriptionEditorCancelHyperlinkText.getValue());
		        
		        buttonPanel.add(okButton);
		        buttonPanel.add(Box.createHorizontalStrut(3));
		        buttonPanel.add(cancelButton);
		        buttonPanel.add(Box.createHorizontalStrut(3));
		        break;
		        
			default:
			
		        cancelButton.setText(sm.descriptionEditorCancelHyperlinkText.getValue());
		        okButton.setText(sm.descriptionEditorSaveButtonText.getValue());
		        
		        buttonPanel.add(cancelButton);
		        buttonPanel.add(Box.createHorizontalStrut(3));
		        buttonPanel.add(okButton);
		        buttonPanel.add(Box.createHorizontalStrut(3));
        	}
        escLabel.setText(sm.descriptionEditorOrEscLabelText.getValue());
        buttonPanel.add(escLabel);
        
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        // BoxLayout ignores the "North" and "South" names. The order of adding is what puts the
        // text above the buttons.
        mainPanel.add("North", textPanel);
        mainPanel.add("South", buttonPanel);
        getContentPane().add(mainPanel);
        
        mainPanel.setBorder(new LineBorder(new Color(0,0,0)));
        Dimension dimCont = mainPanel.getPreferredSize();
        // The size is at least 300x150, or the preferred size where that is larger. For example,
        // preferred 150x80 gives 300x150.
        setSize(Math.max((int)dimCont.getWidth(), 300), Math.max((int)dimCont.getHeight(), 150));
        
        setResizable(false);
        
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        
        final AbstractDocument doc = (AbstractDocument)textArea.getDocument();
        // A negative maximum length is clamped to 0, which rejects any non-empty insert.
        doc.setDocumentFilter(new MaxLengthDocumentFilter(this, Math.max(sm.descriptionEditorMaxTextLength.getValue(), 0)));
     
        getRootPane().setDefaultButton(okButton);
        
        validate();
    }

    /**
     * Bit 1 of changes means the page changed the texts.
     */
    public final void refreshLabels(int changes) {
        if ((changes & 1) != 0) {
            okButton.setText(config.descriptionEditorSaveButtonText.getValue());
            cancelButton.setText(config.descriptionEditorCancelHyperlinkText.getValue());
            escLabel.setText(config.descriptionEditorOrEscLabelText.getValue());
        }
    }

    /**
     * Opens the editor with text at location, given in the applet's root pane, and runs onClose
     * once the user has confirmed or cancelled.
     */
    public final void show(Point location, String text, Runnable onClose) {
        textArea.setText(text);
        Point screen = new Point(location);
        SwingUtilities.convertPointToScreen(screen, config.panelHolder.getUploader().getRootPane());
        setLocation(screen);
        confirmed = false;
        // ready is set last, so confirm and cancel are ignored until the editor is shown.
        ready = true;
        setVisible(true);
        onClose.run();
    }
    
    /**
     * Возвращает текущее значение редактируемого описания.
     * @return Текущее значение редактируемого описания.
     */
    public final String getText() {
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
