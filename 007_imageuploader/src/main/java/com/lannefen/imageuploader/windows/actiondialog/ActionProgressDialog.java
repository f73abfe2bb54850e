package com.lannefen.imageuploader.windows.actiondialog;

import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.PlatformConstants;
import com.lannefen.imageuploader.windows.uploadprogressdialog.MessageLabel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Диалоговое окно отображения сообщения о прогрессе выполнения задачи.
 * Используется также для запроса пользователем дополнительных
 * действий.
 */
public final class ActionProgressDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
     * Ссылка на объект подстройки,
     * используемый для определения внешнего вида.
     */
    protected PropertyManager settings = null;
    /**
     * Поле сообщения.
     */
    protected MessageLabel progressPanel = new MessageLabel();
    /**
     * Кнопка <b>"Пропустить"</b>.
     */
    protected JButton skipButton = new JButton();
    /**
     * Кнопка <b>"Отменить"</b>.
     */
    protected JButton cancelButton = new JButton();
    /**
     * Кнопка <b>"Остановить"</b>.
     */
    protected JButton stopButton = new JButton();
    /**
     * Установлено, если нажата кнопка <b>"Пропустить"</b>.
     */
    protected boolean skipRequested = false;
    /**
     * Установлено, если нажата кнопка <b>"Отменить"</b>.
     */
    protected boolean cancelRequested = false;
    /**
     * Установлено, если нажата кнопка <b>"Остановить"</b>.
     */
    protected boolean stopRequested = false;
    
    /**
     * Обработчик нажатия на кнопку <b>"Пропустить"</b>.
     */
    ActionListener skipListener = new ActionListener() {
        // Skip only sets its flag and leaves the dialog open, unlike Cancel and Stop. The flag
        // stays set until resetResults.
        public final void actionPerformed(ActionEvent e) {
            skipRequested = true;
        }
    };
    
    /**
     * Обработчик нажатия на кнопку <b>"Отменить"</b>.
     */
    ActionListener cancelListener = new ActionListener() {
        // Cancel and Stop both hide the dialog. Only the flags tell which of them was pressed.
        public final void actionPerformed(ActionEvent e) {
            cancelRequested = true;
            setVisible(false);
        }
    };
    
    /**
     * Обработчик нажатия на кнопку <b>"Остановить"</b>.
     */
    ActionListener stopListener = new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
            stopRequested = true;
            setVisible(false);
        }
    };
    
    /**
     * Создание диалогового окна отображения сообщения о прогрессе.
     * @param parent Окно-владелец.
     * @param settings Настройки внешнего вида.
     */
    public ActionProgressDialog(Frame parent, PropertyManager settings) {
        // Создаем родительский диалог.
    	super(parent, "", false);
    	
    	this.settings = settings;
        
        final Font textNormalFont, buttonFont;
        
        textNormalFont = this.settings.getTextFont();
        buttonFont = this.settings.getButtonFont();
        
        // Настроечные данные прочитаны.

        // Устанавливаем менеджер компоновки.
        Container container = getContentPane();
        // With no layout manager, every child below is placed by an explicit setBounds call.
        container.setLayout(null);
        
        // Добавляем поле текста сообщения о прогрессе.
        progressPanel.setText("");
        progressPanel.setFont(textNormalFont);
        container.add(progressPanel);
        
        // Only the height comes from settings. The width is the preferred width of the label while
        // its text is empty.
        final Dimension progressSize = new Dimension(progressPanel.getPreferredSize().width, this.settings.getProgressMessageHeight());
        
        // Добавляем кнопку "Пропустить".
        skipButton.setFont(buttonFont);
        skipButton.addActionListener(skipListener);
        skipButton.setText(getSettings().getSkipButtonText());
        container.add(skipButton);
        
        final Dimension skipSize = skipButton.getPreferredSize();
        
        // The buttons sit in one row, 4 pixels below the message area, with no gap between them.
        // Each x is 4 plus the widths of the buttons before it. For example, Skip 80 and Cancel 90
        // put Cancel at 84 and Stop at 174.
        skipButton.setBounds(4, progressSize.height + 8, skipSize.width, skipSize.height);
        
        // Добавляем кнопку "Отменить".
        cancelButton.setFont(buttonFont);
        cancelButton.addActionListener(cancelListener);
        cancelButton.setText(getSettings().getProgressCancelText());
        container.add(cancelButton);
        
        final Dimension cancelSize = cancelButton.getPreferredSize();
        
        cancelButton.setBounds(skipSize.width + 4, progressSize.height + 8, cancelSize.width, cancelSize.height);
        
        // Добавляем кнопку "Остановить".
        stopButton.setFont(buttonFont);
        stopButton.addActionListener(stopListener);
        stopButton.setText(getSettings().getStopButtonText());
        container.add(stopButton);
        
        final Dimension stopSize = stopButton.getPreferredSize();
        
        stopButton.setBounds(skipSize.width + cancelSize.width + 4, progressSize.height + 8, stopSize.width, stopSize.height);
        
        if (this.settings != null) {
            setTitle(getSettings().getProgressDialogTitle());
        } else setTitle("Folder adding...");
        
        // Выставляем размеры окна.
        pack();
        
        // Получаем параметры окна для его позиционирования.
        final Insets insets = getParent().getInsets();
        
        // This replaces the size from pack. Width is the three button widths plus a 4 pixel margin
        // on each side plus the owner's insets. Height is the message height plus the button
        // height plus 12 (4 above the message, 4 between, 4 below). For example, buttons of
        // 80+90+85 give 263 plus the insets.
        setBounds(0, 0, skipButton.getBounds().width + cancelButton.getBounds().width + 
                stopButton.getBounds().width + 8 + insets.left + insets.right, this.settings.getProgressMessageHeight() + 
                skipButton.getBounds().height + 12 + insets.top + insets.bottom);
        
        // Устанавливаем размеры и позицию текста сообщения о прогрессе.
        progressPanel.setBounds(4, 4, getWidth() - 8, this.settings.getProgressMessageHeight());
        
        // Центрируем диалог.
        final Dimension actionProgressSize = getSize();
        final Dimension screenSize = new Dimension(PlatformConstants.screenSize);
        // Centres the dialog on the screen using the size just set.
        setLocation(new Point((screenSize.width - actionProgressSize.width) / 2, (screenSize.height - actionProgressSize.height) / 2));
        
        // Показываем окно.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        // The constructor shows the dialog itself. It is not modal, so the constructor returns at
        // once.
        setVisible(true);
    }
    
    /**
     * Возвращает ссылку на подстройку.
     * @return Ссылка на объект подстройки.
     */
    public final PropertyManager getSettings() {
        return settings;
    }
    
    /**
     * Устанавливает текущее значение сообщения о прогрессе.
     * @param text Текущее значение сообщения о прогрессе.
     */
    public final void setProgressText(String text) {
        // Repaints are requested for the dialog and for every child before
        // ErrorReporter.refreshDisplay is called.
        progressPanel.setText(text);
        repaint();
        progressPanel.repaint();
        skipButton.repaint();
        cancelButton.repaint();
        stopButton.repaint();
		ErrorReporter.refreshDisplay();
    }
    
    /**
     * Сбрасывает результаты работы пользователя в диалоге.
     */
    public final void resetResults() {
        // The flags are never cleared when they are read; this is the only place they are reset.
        skipRequested = false;
        cancelRequested = false;
        stopRequested = false;
    }
    
    /**
     * Возвращает флаг, указывающий, что нажата кнопка <b>"Пропустить"</b>.
     * @return Флаг, указывающий, что нажата кнопка <b>"Пропустить"</b>.
     */
    public final boolean isSkipRequested() {
        return skipRequested;
    }
    
    /**
     * Возвращает флаг, указывающий, что нажата кнопка <b>"Отменить"</b>.
     * @return Флаг, указывающий, что нажата кнопка <b>"Отменить"</b>.
     */
    public final boolean isCancelRequested() {
        return cancelRequested;
    }
    
    /**
     * Возвращает флаг, указывающий, что нажата кнопка <b>"Остановить"</b>.
     * @return Флаг, указывающий, что нажата кнопка <b>"Остановить"</b>.
     */
    public final boolean isStopRequested() {
        return stopRequested;
    }
}
