/*
 * Feeds a RecyclerView one header row followed by the category list: the first three or four
 * categories appear as plain list rows and the rest as coloured image cards. Adapter position p
 * shows categories.get(p - 1). getItemViewType, onCreateViewHolder and onBindViewHolder must agree
 * on the same position thresholds, or the holder casts fail. The last plain row also shows an
 * unread news counter taken from the application's NewsHelper.
 */
package com.solmevia.flips.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevia.flips.Category;
import com.solmevia.flips.FlipsApplication;
import com.solmevia.flips.R;
import com.solmevia.flips.Utils;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	
	public static class CardViewHolder extends RecyclerView.ViewHolder {
		public TextView nameTextView;
		public View coloredView1;
		public View coloredView2;
		public ImageView imageView;
		public Category category;
	
		public CardViewHolder(View itemView) {
			super(itemView);
		     nameTextView =  itemView.findViewById(R.id.nameTextView);	
		     coloredView1 = itemView.findViewById(R.id.backgroudView);
		     imageView = itemView.findViewById(R.id.ciImageView);
		}
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public TextView nameTextView;
		public View separator;
		public TextView counterView;
		public Category category;
		int position;
		public ItemViewHolder(View itemView) {
			super(itemView);
		     nameTextView = itemView.findViewById(R.id.titleView);
		     counterView = itemView.findViewById(R.id.counterView);
		     separator = itemView.findViewById(R.id.separator1);
		}
	}
	public static class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}
	List<Category> categories;
	FlipsApplication application;
	
	private Context context;

	public HomeAdapter(List<Category> categories, Context context) {
		this.categories = categories;
		application = (FlipsApplication)context.getApplicationContext();
	}	

	/**
	 * Position 0 is the header (type 2), positions 1 up to getFunctionCount() are list rows (type
	 * 1), and anything later is a card (type 0). With showDistricts false, positions 1 to 3 are
	 * rows, and position 4, which shows categories.get(3), is the first card.
	 */
	@Override
	public int getItemViewType(int position) {
		if(position == 0) 
			return 2;		
		return position>getFunctionCount()?0:1;
	}
	
	/**
	 * Reads a static flag on every call. If the flag changes, the adapter has to be notified so
	 * that every row is rebound with a holder of the matching type.
	 */
	private int getFunctionCount() {
		return FlipsApplication.showDistricts?4:3;

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        
        RecyclerView.ViewHolder holder;
        if(viewType == 0) {
        	View itemView = inflater.inflate(R.layout.category_card, parent, false);
        	holder = new CardViewHolder(itemView);
        } else if(viewType == 2) {
        	View itemView = inflater.inflate(R.layout.category_header, parent, false);
        	holder = new HeaderViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.category_item, parent, false);
            holder = new ItemViewHolder(itemView);
        }
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(position == 0) {
			// The header has nothing to bind.
        } else {
	        // Offset by one because the header takes position 0 and has no category.
	        Category category = categories.get(position-1);
	        if(position>getFunctionCount()) {
		        ((CardViewHolder)viewHolder).nameTextView.setText(category.name);	
		        ((CardViewHolder)viewHolder).category = category;
		        ((CardViewHolder)viewHolder).coloredView1.setBackgroundResource(Utils.getCategoryColor(category.name));
		        ((CardViewHolder)viewHolder).imageView.setImageResource(Utils.getCategoryCardImages(category.name));
	        } else {
		        ItemViewHolder simpleHolder = (ItemViewHolder)viewHolder;
		        simpleHolder.nameTextView.setText(category.name);
		        simpleHolder.category = category;
		        simpleHolder.position = position;
				// Counts unread news from the last five days; only the last list row shows this
				// number, and only when it is above zero.
				int size = application.getNewsHelper().findNewNewsIds().size();
				if(position==getFunctionCount() && size>0) {
					simpleHolder.counterView.setText(""+size);
					simpleHolder.counterView.setVisibility(View.VISIBLE);
				} else {
					simpleHolder.counterView.setVisibility(View.GONE);
				}
				// The last list row hides its separator with INVISIBLE, which keeps its layout
				// space, while the rows above it show theirs.
				if(position==getFunctionCount()) {
					simpleHolder.separator.setVisibility(View.INVISIBLE);
				} else {
					simpleHolder.separator.setVisibility(View.VISIBLE);
				}
	        }
        }
	}

	@Override
	public int getItemCount() {
		// One extra row for the header.
		return categories.size()+1;
	}
}
