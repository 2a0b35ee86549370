/*
 * A dialog that shows an icon, a title and a message over a transparent window background and
 * closes when its root is tapped. Callers call configure before show, because onCreate inflates
 * the layout and bind then copies the stored mode and texts into the views.
 */
package core.schoox.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import core.schoox.R;

public class Dialog_Offline extends AppCompatDialog
{

	/**
	 * These two modes choose the icon and any other mode hides it. mode starts at 0, so a dialog
	 * that was never configured shows the offline icon.
	 */
	public static final int MODE_OFFLINE = 0, MODE_SYNCING = 1;

	private boolean abort = false;
	private ImageView icon;
	private LinearLayout root;
	private TextView text, title;
	private int mode;
	private String textString, titleString;

	public Dialog_Offline(final Context context)
	{
		super(context);
	}

	private void bind()
	{
		// Any failure here, such as a view id missing from the layout, is logged and leaves the
		// views after the failing step unset.
		try
		{

			icon = (ImageView) findViewById(R.id.icon);

			switch (mode)
			{
				case MODE_OFFLINE:
					icon.setImageResource(R.drawable.offline_mode);
					break;
				case MODE_SYNCING:
					icon.setImageResource(R.drawable.sync_progress);
					break;
				default:
					icon.setVisibility(View.GONE);
					break;
			}

			text = (TextView) findViewById(R.id.text);
			text.setText(textString);

			title = (TextView) findViewById(R.id.title);
			title.setText(titleString);

			root = (LinearLayout) this.findViewById(R.id.root);
			root.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Dialog_Offline dialog_offline = Dialog_Offline.this;
					if (dialog_offline != null)
						dialog_offline.dismiss();
				}
			});

		}

		catch (Exception e)
		{
			Utils.log(e);
		}
	}

	/**
	 * Configures the current dialog and returns it. Call it before show(), because onCreate binds
	 * these fields.
	 */
	public Dialog_Offline configure(int mode, String titleString, String textString)
	{
		this.mode = mode;
		this.textString = textString;
		this.titleString = titleString;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.offline_dialog);

		try
		{
			// Failures are ignored so that bind still runs.
			this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		catch (final Exception e) {}

		bind();

	}
}
