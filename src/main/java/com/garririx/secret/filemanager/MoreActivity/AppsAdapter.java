/*
 * Feeds a RecyclerView grid from a list of AppLink items. For each cell, the view holder is
 * inflated from a row layout and bound with a remote logo thumbnail and a click handler that opens
 * the item's link. The list and context passed to the constructor are used as given for counts and
 * clicks.
 */
package com.garririx.secret.filemanager.MoreActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fusioninc.filemanger.R;

import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter {

	Context context;
	ArrayList<AppLink> apps = null;

	public class AppViewHolder extends RecyclerView.ViewHolder {
		public ImageView thumbnail;

		public AppViewHolder(View v) {
			super(v);
			thumbnail = (ImageView) v.findViewById(R.id.more_app_thumbnail);
		}
	}

	/**
	 * The logo name is appended to a fixed catalog base path; the loading drawable shows until
	 * Glide finishes, and fitCenter scales the image inside the cell.
	 */
	public void bindThumbnail(AppViewHolder holder, final int position) {
		Glide.with(context)
				.load("http://catalog.example/More%20Apps/"
						+ apps.get(position).getLogo()).placeholder(R.drawable.loading).fitCenter()
				.into(holder.thumbnail);

		// The listener captures the position it was bound with, so rebinding the holder replaces
		// it with the new position.
		holder.thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with the BROWSABLE category and a cleared component and selector
				// lets the system pick a handler from the link's URI alone, such as a browser or
				// store app.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(apps.get(position).getLink()));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				context.startActivity(intent);
			}
		});

	}

	@Override
	public int getItemCount() {
		// The list must be non-null; a null list throws here as soon as the RecyclerView asks for
		// a count.
		return apps.size();
	}

	public AppsAdapter(ArrayList<AppLink> apps, Context context) {
		this.apps = apps;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return inflateHolder(viewGroup, viewType);
	}

	public AppViewHolder inflateHolder(ViewGroup parentGroup, int viewType) {
		// Passes false for attachToRoot because RecyclerView attaches item views itself.
		View rowView = LayoutInflater.from(parentGroup.getContext()).inflate(
				R.layout.row_grid, parentGroup, false);
		AppViewHolder holder = new AppViewHolder(rowView);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		AppViewHolder holder = (AppViewHolder) viewHolder;
		bindThumbnail(holder, position);
	}
}
