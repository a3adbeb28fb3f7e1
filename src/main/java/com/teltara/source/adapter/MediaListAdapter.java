/*
 * Binds a list of notification records to list rows and lets the user delete a row through a
 * server call. getView reuses or inflates a row, reads the record's NotificationSetting through
 * getItem, and fills in the title or message, the date and a media icon chosen by MIME type. Image
 * thumbnails load asynchronously through AQuery. Each row's arrow icon carries its current
 * position as a tag, which the click handler passes to deletedialog. Once the user confirms, a
 * JSON request is posted, and the record is removed from the shared list only if the reply
 * contains a data key.
 */
package com.teltara.source.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.teltara.source.R;
import com.teltara.source.model.NotificationDetailsObject;
import com.teltara.source.model.NotificationSetting;
import com.teltara.source.utils.Constant;
import com.teltara.source.utils.ConstantMethod;

import java.util.ArrayList;

import org.json.JSONObject;

public class MediaListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the caller's own list reference, so the removal in the delete callback changes the
	 * caller's list as well.
	 */
	private ArrayList<NotificationDetailsObject> arNotificationList;
	private LayoutInflater inflater = null;

	public MediaListAdapter(Context context,
			ArrayList<NotificationDetailsObject> arNotificationDetailsObjects) {
		this.context = context;
		arNotificationList = arNotificationDetailsObjects;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return arNotificationList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the record's nested settings object, not the list element itself; getView casts
		// it back to NotificationSetting.
		return arNotificationList.get(position).getNotificationSetting();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Rows are recycled: a new row is inflated only when none is offered, and its child views
		// are cached in a ViewHolder stored as the row's tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.raw_media_list, parent, false);
			holder = new ViewHolder();
			holder.textName = (TextView) convertView.findViewById(R.id.textName);
			holder.textDate = (TextView) convertView.findViewById(R.id.textDate);
			holder.mediaImageview = (ImageView) convertView.findViewById(R.id.mediaImageview);
			holder.imageViewArrow = (ImageView) convertView.findViewById(R.id.imageViewArrow);
			holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			// The listener is attached once per inflated row and reads the position from the
			// arrow's tag at click time, so it follows whatever item the row is currently bound
			// to.
			holder.imageViewArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
						deletedialog((Integer) view.getTag());
					
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NotificationSetting notificationSetting = (NotificationSetting) getItem(position);

		// Records whose type is app, ignoring case, show the title and a media icon; every other
		// type shows the message left-aligned and hides the media view.
		if (arNotificationList.get(position).getType().equalsIgnoreCase("app")) {
			holder.textName.setText(notificationSetting.getTitle());
			holder.mediaImageview.setVisibility(View.VISIBLE);
			// Only the part before the slash is compared, so video/mp4 gives video; an empty MIME
			// type yields an empty first part and matches no branch.
			if (notificationSetting.getMime_type().split("/")[0].equalsIgnoreCase("video")) {
				holder.mediaImageview.setImageResource(R.drawable.video_play);
			}else if (notificationSetting.getMime_type().split("/")[0].equalsIgnoreCase("audio")) {
				holder.mediaImageview.setImageResource(R.drawable.audio);
			} else if (notificationSetting.getMime_type().split("/")[0].equalsIgnoreCase("image")) {
				String imageUrl = notificationSetting.getMediaPath().toString();
				this.displayImage(holder.mediaImageview, imageUrl,holder.progressBar1);
			}

		} else {
			holder.textName.setText(notificationSetting.getMessage());
			holder.textName.setGravity(Gravity.LEFT);
			holder.mediaImageview.setVisibility(View.GONE);
		}
		// Must be set on every bind because a recycled row may now show a different position.
		holder.imageViewArrow.setTag(position);
		holder.textDate.setText(arNotificationList.get(position)
				.getNotification_on());

		return convertView;
	}
	
	/**
	 * Asks for confirmation, then posts a delete request for the record at the given position; the
	 * list stays unchanged if the user cancels or the reply has no data key.
	 */
	public void deletedialog(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle(context.getResources().getString(R.string.Delete_notification));
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// The request wraps application, user and notification ids under data,
						// beside the api_id, api_secret and request-name values taken from
						// Constant.
						JSONObject mainData = new JSONObject();
						try {
							JSONObject data = new JSONObject();
							data.put(Constant.applicationId,ConstantMethod.getApplicationId(context));
							data.put("userId",ConstantMethod.getUserId(context));
							data.put("notificationId", arNotificationList.get(position).getZ_notificationid_pk());
							mainData.put("data", data);
							mainData.put("api_id",Constant.api_id);
							mainData.put("api_secret", Constant.api_secret);
							mainData.put("request", Constant.deleteNotification);

						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						AQuery aq = new AQuery(context);
						// The endpoint comes from ConstantMethod.IsLive, and the callback runs
						// when the request completes.
						aq.post(ConstantMethod.IsLive(context), mainData,JSONObject.class, new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url,JSONObject object,AjaxStatus status) {
								if (object != null && object.has("data")) {
									// Uses the position captured when the dialog opened, so it
									// refers to the list as it stood at that moment.
									arNotificationList.remove(position);
									MediaListAdapter.this
											.notifyDataSetChanged();
								}
							}
						});
						
					}
				});
				builder.setNegativeButton("CANCEL",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {

							}
						});
				AlertDialog alert = builder.create();
				alert.show();
		
	}
	
	/**
	 * AQuery loads the URL into the view with memory cache off, file cache on, no target width,
	 * ic_launcher as the fallback and a fade-in animation.
	 */
	private void displayImage(ImageView selectedAlbumPicImageview,
			String imageUrl,ProgressBar progressBar) {
		AQuery aq = new AQuery(context);
		aq.id(selectedAlbumPicImageview).image(imageUrl, false, true, 0,
				R.drawable.ic_launcher, null,AQuery.FADE_IN);
		
	}
	private class ViewHolder {
		TextView textName;
		TextView textDate;
		ImageView mediaImageview,imageViewArrow;
		ProgressBar progressBar1;

	}
}
