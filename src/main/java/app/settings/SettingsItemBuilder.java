/*
 * Builds the ordered settings rows: a theme section showing the current theme name from a string
 * array resource, then file-manager and general sections of toggle options. Each option's index is
 * the list size just before it is added, so it equals its own position.
 */
package app.settings;

import android.content.Context;

import com.ElroVex.windhex.R;

import java.util.ArrayList;

public class SettingsItemBuilder
{
	public SettingsItemBuilder()
	{

	}

	public String []themeNames;
	public int themeIndex;

	public ArrayList<SettingItem>  buildItems(Context context, int settingFlags, int theme)
	{
		themeIndex = theme;

		ArrayList<SettingItem> items = new ArrayList<SettingItem>();

		try
		{
			this.themeNames = context.getResources().getStringArray(R.array.theme_names);

			// An out-of-range theme falls back to the first name; theme 5 with three names shows
			// name 0.
			if (themeIndex >= themeNames.length)
				themeIndex = 0;

			items.clear();

			// Header rows use kind 2; option rows carry a kind, an option flag bit and their list index.
			items.add(new SettingItem("主题", 2));
			// Kind 1 marks the theme row, and its zero flag adds nothing to the mask. Its index is
			// 1 because one header precedes it.
			items.add(new SettingItem("当前主题", themeNames[themeIndex], 1, 0x00, items.size()));

			items.add(new SettingItem("File Manager Settings", 2));
			// Option flags are distinct bits (1, 2, 4, 8, 16, 128, 32, 64, 0x100), so the option rows can
			// be combined into one bit mask.
			items.add(new SettingItem("显示隐藏的文件", "默认行为不允许在文件管理器中列出具有隐藏文件属性设置的文件。", 4, 1 , items.size()));
			items.add(new SettingItem("显示无法访问的文件", "默认行为不允许在文件管理器中列出具有读/写限制的文件。",4, 2, items.size()));
			items.add(new SettingItem("对所有文件夹排序", "默认情况下，文件管理器不会以排序方式显示文件夹。单击此开关可启用目录排序。",4, 4, items.size()));
			items.add(new SettingItem("对所有文件进行排序", "默认情况下，文件管理器不会以排序方式显示文件。单击此开关可启用文件排序。",4, 8, items.size()));
			items.add(new SettingItem("首先显示文件", "默认情况下，文件管理器将在显示文件之前显示目录。 选择此选项将允许在目录之前列出文件。", 4, 16, items.size()));
			items.add(new SettingItem("首先显示最新的文件夹/文件", "默认情况下，文件管理器将按照处理它们的顺序显示文件夹和文件。 注意：通过简单地打开一个文件，日期将被修改，从而将文件分类为\"最新\"。",4, 128, items.size()));

			items.add(new SettingItem("General Settings", 2));
			items.add(new SettingItem("保持屏幕开启", "该应用程序将允许设备的屏幕被关闭。 如果首选替代方案，请启用此选择。", 4, 32, items.size()));
			items.add(new SettingItem("保存上次访问的目录", "将保存上次访问的目录，并在下次请求目录列表时使用。",4, 64, items.size()));
			items.add(new SettingItem("Root access", "Checks through su that root access is granted.", 4, 0x100, items.size()));

		}
		catch (Exception ex)
		{
			// Any failure, such as a missing resource, yields null instead of a partial list, so
			// callers must check for null.
			return null;
		}

		return items;
	}

}
