package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessagePopup extends BaseScreen {
	public Game panel;
	private Game upperButton, lowerButton;
	private String[] lines;

	public MessagePopup() {
		this.panel = new Game();
		this.panel.x = 16;
		this.panel.y = Screen.height - 20 - 47;
		this.panel.width = Screen.width - 32;
		this.panel.height = 20;
		this.panel.focused = true;
		this.rightKey = this.panel.softKey;

		this.upperButton = new Game();
		this.upperButton.width = 100;
		this.upperButton.x = Screen.halfWidth
			- (this.upperButton.width >> 1) - 20;
		this.upperButton.y = Screen.halfHeight - 30;

		this.lowerButton = new Game();
		this.lowerButton.width = 100;
		this.lowerButton.x = Screen.halfWidth
			- (this.lowerButton.width >> 1) - 20;
		this.lowerButton.y = Screen.halfHeight + 20;
	}

	public final void show(String text, MenuItem option, int selOption) {
		Game.shiftOn = false;
		this.panel.setText("");
		this.panel.setInputMode(selOption);
		if (text != null) {
			lines = TextUtil.font.splitLines(text, Screen.width - 40);
			this.panel.y = Screen.height - 20 - 47;
			this.panel.width = Screen.width - 32;
			this.panel.x = 16;
			this.panel.height = 20;
		}
		else {
			lines = null;
			this.panel.y = Screen.height - 33;
			this.panel.width = Screen.width - 1;
			this.panel.x = 0;
			this.panel.height = 22;
		}
		this.leftKey = new MenuItem(2, 3, -1);
		this.middleKey = option;
	}

	public final void drawSoftKeys(Graphics g) {
		if (lines != null) {
			DialogManager.textBox.drawLines(g,
					Screen.height - 77 - Screen.bottomInset,
					(Screen.width - 20) / 10 * 10, 50, lines);
		}
		else {
			g.setColor(0xfdf8c5);
			g.fillRect(0, Screen.height - 44, Screen.width, 23);

		}
		this.panel.paint(g);

		super.drawSoftKeys(g);
	}

	public final void onEvent(int event) {
		this.panel.keyPressed(event);
		super.onEvent(event);
	}

	public final void handleInput() {
		this.panel.update();
		super.handleInput();
	}
}
