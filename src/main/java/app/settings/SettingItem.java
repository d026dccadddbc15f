/*
 * Holds one settings row, either a header carrying only heading text, or an option carrying title,
 * description, kind, flag bit and list index.
 */
package app.settings;

public class SettingItem
{
	public SettingItem(String header, int type)
	{
		this.headerText = header;
		this.title = null;
		this.description = null;
		this.kind = type;
		this.optionFlag = 0;
		this.index = 0;
	}

	public SettingItem(String title, String description, int type, int item, int index)
	{
		this.headerText = null;
		this.title = title;
		this.description = description;
		this.kind = type;
		this.optionFlag = item;
		this.index = index;
	}

	/**
	 * Zero for headers and the theme row, otherwise one bit of the settings mask.
	 */
	public int optionFlag;
	public String headerText;
	public String title;
	public String description;
	public int kind;
	public int index;
}
