/*
 * Shows a text-input popup at the bottom of the screen, optionally with a wrapped prompt above the
 * field. show must be called before each use: it clears the field, sets its input mode and chooses
 * the layout for the with-prompt or no-prompt case. Key events and ticks go to the field first and
 * then to the Screen base class.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessagePopup extends Screen {
	public Widget textField;
	private Widget upperButton, lowerButton;
	private String[] lines;

	public MessagePopup() {
		this.textField = new Widget();
		this.textField.x = 16;
		this.textField.y = Screen.height - 20 - 47;
		this.textField.width = Screen.width - 32;
		this.textField.height = 20;
		this.textField.selected = true;
		// The right soft command is the field's own menu, captured once here.
		this.rightCommand = this.textField.menu;

		this.upperButton = new Widget();
		this.upperButton.width = 100;
		this.upperButton.x = Screen.centerX
			- (this.upperButton.width >> 1) - 20;
		this.upperButton.y = Screen.centerY - 30;

		this.lowerButton = new Widget();
		this.lowerButton.width = 100;
		this.lowerButton.x = Screen.centerX
			- (this.lowerButton.width >> 1) - 20;
		this.lowerButton.y = Screen.centerY + 20;
	}

	public final void show(String text, MenuItem option, int selOption) {
		Widget.shiftOn = false;
		this.textField.setText("");
		this.textField.setInputMode(selOption);
		// With a prompt the field is inset 16 px under the text. Without one it spans almost the
		// full width at the very bottom.
		if (text != null) {
			lines = TextRenderer.wrap(text, Screen.width - 40);
			this.textField.y = Screen.height - 20 - 47;
			this.textField.width = Screen.width - 32;
			this.textField.x = 16;
			this.textField.height = 20;
		}
		else {
			lines = null;
			this.textField.y = Screen.height - 33;
			this.textField.width = Screen.width - 1;
			this.textField.x = 0;
			this.textField.height = 22;
		}
		// A fresh left command on every show; the centre command is the caller's option.
		this.leftCommand = new MenuItem(2, 3, -1);
		this.centerCommand = option;
	}

	public final void paint(Graphics g) {
		if (lines != null) {
			DialogManager.painter.drawLines(g,
					Screen.height - 77 - Screen.bottomBarHeight,
					(Screen.width - 20) / 10 * 10, 50, lines);
		}
		else {
			// Without a prompt, a pale strip is painted behind the field.
			g.setColor(0xfdf8c5);
			g.fillRect(0, Screen.height - 44, Screen.width, 23);

		}
		this.textField.paint(g);

		super.paint(g);
	}

	public final void onEvent(int event) {
		this.textField.handleKey(event);
		super.onEvent(event);
	}

	public final void handleInput() {
		this.textField.update();
		super.handleInput();
	}
}
