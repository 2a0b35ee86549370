/*
 * Immutable holder of one chart entry's color, title and value text.
 */
package core.schoox.profile;

public class ChartItemRenderModel {

	public final int color;
	public final String title;
	public final String value;

	public ChartItemRenderModel(int color, String title, String value) {
		this.color = color;
		this.title = title;
		this.value = value;
	}
}
