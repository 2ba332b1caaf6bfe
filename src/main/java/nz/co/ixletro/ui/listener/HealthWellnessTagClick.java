/*
 * When the view is tapped, shows an alert that lists each stored Fact as a bold description
 * followed by its information. The text is built as HTML and rendered into styled text. The OK
 * button's listener does nothing, so the button only closes the dialog.
 */
package nz.co.ixletro.ui.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.pojo.Fact;

public class HealthWellnessTagClick implements View.OnClickListener
{
	ArrayList<Fact> tagList;

	public HealthWellnessTagClick(ArrayList<Fact> tagList)
	{
		this.tagList = tagList;
	}

	@Override
	public void onClick(View v)
	{
		showInfo(v.getContext());
	}

	private void showInfo(final Context appCon)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		builder.setMessage(getMessage(appCon));
		builder.setNegativeButton(appCon.getText(R.string.btn_ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which){ }
		});
		builder.show();
	}

	private Spanned getMessage(Context appCon)
	{
		String msg = "";

		for (int i=0; i<tagList.size(); i++)
		{
			Fact tag = tagList.get(i);
			msg += "<b>" + tag.description + "</b><br />" + tag.getInformation(appCon);

			// Separators go only between entries, so two facts give one blank-line gap and an
			// empty list gives an empty message.
			if (i != (tagList.size() - 1))
				msg += "<br /><br />";
		}

		return Html.fromHtml(msg);
	}
}
