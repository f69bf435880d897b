/*
 * Pairs a paragraph with a score that can be changed later; toString gives the text alone, so
 * printing a list shows only the paragraphs.
 */
package edu.belriza.sei.robot.tools;

/**
 * A candidate description paragraph and its score.
 */
public class Description {

	private String text;
	private int score;

	public Description(String text, int score) {
		this.text = text;
		this.score = score;
	}

	public String getText() {
		return text;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	@Override
	public String toString() {
		return text;
	}
}
