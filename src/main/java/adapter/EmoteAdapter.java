/*
 * Shows each emote name from a string list as an image, looking up its drawable id in
 * UCApplication.emojiResourceIds; a holder caches the row's single ImageView.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.List;

public class EmoteAdapter extends StringListAdapter {

	public EmoteAdapter(Context context, List<String> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmoteHolder holder = null;
		// A new row is inflated and tagged with its holder; a recycled row returns the holder it
		// was tagged with.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_emote, null);
			holder = new EmoteHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.emote_item_iv_image);
			convertView.setTag(holder);
		} else {
			holder = (EmoteHolder) convertView.getTag();
		}

		String name = (String) getItem(position);
		int resId = UCApplication.emojiResourceIds.get(name);
		holder.icon.setImageResource(resId);

		return convertView;
	}

	class EmoteHolder {
		ImageView icon;
	}
}
