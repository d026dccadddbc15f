/*
 * Groups table column headers with per-entry width and height arrays.
 */
package app.table;

public class TableData
{
	public String headers[];
	public int widths[];
	public int heights[];
}
