/*
 * Plain holder of a named link with an integer click state; getLink and getName swap a null field
 * for a stored empty string, while the two-argument constructor assigns its arguments as given,
 * nulls included.
 */
package com.telbetia.android.resource;

public class Externalurl {
	private int clickState;
	private String name;
	private String link;

	public Externalurl() {
	}

	public int getClickState() {
		return clickState;
	}

	public String getLink() {
		if (link == null) {
			link = "";
		}
		return link;
	}

	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	public void setClickState(int clickState) {
		this.clickState = clickState;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Externalurl(String name, String link) {
		this.name = name;
		this.link = link;
	}


}
