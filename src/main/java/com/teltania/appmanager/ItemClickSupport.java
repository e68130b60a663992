package com.teltania.appmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds item click and long-click callbacks to a RecyclerView; one instance is kept per view in its
 * tag.
 */
public class ItemClickSupport {

     public interface ItemClickListener{
	    void onItemClick(RecyclerView rv, int pos, View v);
	}
	
	 public interface ItemLongClickListener{
	    boolean onItemLongClick(RecyclerView rv, int pos, View v);
	}
	
    private final RecyclerView recyclerView;
    private ItemClickListener itemClickCallback;
    private ItemLongClickListener itemLongClickCallback;
	
	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view)
        {
            // Checked again at click time, so setting a callback to null silences listeners
            // already attached.
            if (itemClickCallback != null)
            {
                RecyclerView.x holder = recyclerView.b(view);
                
                itemClickCallback.onItemClick(recyclerView, holder.e(), view);
            }
        }
	};
	
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener(){

		@Override
		public boolean onLongClick(View view)
        {
            if (itemLongClickCallback != null)
            {
                RecyclerView.x holder = recyclerView.b(view);
                
                return itemLongClickCallback.onItemLongClick(recyclerView, holder.e(), view);
            }
            return false;
        }
	};
	
	
	private RecyclerView.k attachListener = new RecyclerView.k(){

		@Override
		public void b(View view)
		{
			
		}
			
		// A listener is attached only if its callback is set when this runs; views handled before
		// a setter call don't get it.
		@Override
		public void a(View view)
        {
            if (itemClickCallback != null) {
                view.setOnClickListener(clickListener);
            }
            
            if (itemLongClickCallback != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }
	};
	
	private ItemClickSupport(RecyclerView rv)
	{
        recyclerView = rv;
        // The tag lets from() find this instance, so later calls reuse it instead of registering
        // attachListener again.
        recyclerView.setTag(R.id.item_click_support, this);
	    recyclerView.a(attachListener);
	}
	
	/**
     * Returns the instance attached to the given RecyclerView, creating one
     * if none is attached yet.
     *
     * @param view The RecyclerView to support.
     */
    public static ItemClickSupport from(RecyclerView view)
	{
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);

        if (support == null)
		{
            support = new ItemClickSupport(view);
        }
		
        return support;
    }
    
    /**
     * Register a callback to be invoked when an item in this RecyclerView has
     * been clicked.
     *
     * @param listener The callback that will be invoked.
     */
    public ItemClickSupport setOnItemClickListener(ItemClickListener listener)
	{
		// Returns this so the setters can be chained.
		itemClickCallback = listener;
        return this;
    }
	
	/**
     * Register a callback to be invoked when an item in this RecyclerView has
     * been clicked and held.
     *
     * @param listener The callback that will run
     */
    public ItemClickSupport setOnItemLongClickListener(ItemLongClickListener listener)
	{
		// Same chaining rule as the click setter.
		itemLongClickCallback = listener;
        return this;
    }

}
