package edu.belriza.sei.robot.tools;

/**
 * A candidate description paragraph and its score.
 */
public class Description {

	private String text;
	private int src;

	public Description(String text, int src) {
		this.text = text;
		this.src = src;
	}

	public String getText() {
		return text;
	}

	public int getSrc() {
		return src;
	}

	public void setSrc(int src) {
		this.src = src;
	}

	@Override
	public String toString() {
		return text;
	}
}
