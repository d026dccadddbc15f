package app.table.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ElroVex.windhex.R;

import app.model.FileRecord;
import app.model.HexState;

import java.util.ArrayList;

public class TableListAdapter extends BaseAdapter
{
	// List of table file sources.
	public ArrayList<FileRecord> rows;

	// Resources to render the list.
	public Context context;

	// List View that is disabled while a row is being edited.
	public ListView listView;

	// Edit Field.
	public EditText editField;
	public int selectedPosition = -1;
	public int savedTextColor;

	public int[] buttonIds = {
		R.id.editButton,
		R.id.eraseButton
	};

	// Constructor.
	public TableListAdapter(Context context, ArrayList<FileRecord> rows, ListView listView)
	{
		// Set the current rows.
		this.context = context;
		this.rows = rows;
		this.listView = listView;

		// Get hex definition.
		HexState.getInstance();
	}

	/**
	 * Shrinks a row's layout height to zero, then removes its record from the adapter once the
	 * shrink ends.
	 */
	public class CollapseRunnable implements Runnable
	{
		public class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener
		{
			final CollapseRunnable runnable;

			public HeightUpdateListener(CollapseRunnable runnable)
			{
				this.runnable = runnable;
			}

			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int animatedValue = (int)animation.getAnimatedValue();

				// Writing the height each frame and requesting layout is what makes the row
				// visibly collapse.
				runnable.layout.getLayoutParams().height = animatedValue;
				runnable.layout.requestLayout();
			}
		}

		public class CollapseEndListener extends AnimatorListenerAdapter
		{
			final CollapseRunnable runnable;

			public CollapseEndListener(CollapseRunnable runnable)
			{
				this.runnable = runnable;
			}

			/**
			 * The record was taken when the erase started, so rows removed in between don't
			 * shift it onto another one.
			 */
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Remove the item from the list view.
				runnable.adapter.rows.remove(runnable.record);
				// Tag 1 marks this view as belonging to a removed row, so getView inflates a fresh
				// view instead of reusing it.
				runnable.rowView.setTag(Integer.valueOf(1));
				runnable.adapter.notifyDataSetChanged();

				super.onAnimationEnd(animation);
			}
		}

		final TableListAdapter adapter;
		final View layout;
		final View rowView;
		final FileRecord record;

		CollapseRunnable(TableListAdapter adapter, View layout, int position, View rowView)
		{
			this.adapter = adapter;
			this.layout = layout;
			this.record = adapter.rows.get(position);
			this.rowView = rowView;
		}

		@Override
		public void run()
		{
			ValueAnimator animator = ValueAnimator.ofInt(layout.getHeight(), 0);

			animator.setDuration(200).setInterpolator(new LinearInterpolator());
			animator.addUpdateListener(new HeightUpdateListener(this));
			animator.addListener(new CollapseEndListener(this));

			animator.start();
		}

	}

	// Method to handle the option.
	public void handleRowAction(View view, int position, boolean editField)
	{
		String path = rows.get(position).path;

		EditText target = this.editField;

		// An empty path or the erase button slides the row left and then collapses it; otherwise
		// the row's path is loaded into the edit field.
		if ((path.equals("")) || (editField == false))
		{
			View sourceLayout = view.findViewById(R.id.tableListLayout);

			// Set up the animation.
			sourceLayout.animate().translationX(-view.getMeasuredWidth()).setInterpolator(new LinearInterpolator());

			// Update after animation, i.e. remove from the list.
			sourceLayout.animate().setDuration(200).withEndAction(new CollapseRunnable(this, sourceLayout, position,  view)).start();
		}
		else
		{
			String theName = target.getText().toString();

			// The field's previous text is kept in its tag before the path replaces it.
			target.setTag(theName);
			target.setText("");
			// Clearing and then appending leaves the cursor at the end of the path.
			target.append(path);

			this.selectedPosition = position;

			// The current color is saved before it is turned red.
			this.savedTextColor = target.getCurrentTextColor();

			target.setTextColor(Color.RED);
			target.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);

			// Disable read-only if it was set.
			rows.get(position).readOnly = false;

			// Both buttons widen from 0 to their current width; only the erase button's animation
			// disables the list and refreshes it.
			for (int id : buttonIds)
			{
				// Get the view.
				View child = view.findViewById(id);

				// Make the animation.
				ObjectAnimator animator = ObjectAnimator.ofInt(child, "width", new int[]{0, child.getWidth()});

				// Set the parms.
				animator.setDuration(200).setInterpolator(new LinearInterpolator());

				// Disable the list view when the animation starts.
				if (id == buttonIds[1])
				{
					animator.addListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationStart(Animator animation)
						{
							listView.setEnabled(false);

							notifyDataSetChanged();
							super.onAnimationStart(animation);

						}
					});
				}

				animator.start();
			}
		}
	}

	// Return number of rows.
	@Override
	public int getCount()
	{
		return rows.size();
	}

	// Return a specific item using the position from the key.
	@Override
	public Object getItem(int position)
	{
		return rows.get(position);
	}

	// Return the ID from the key.
	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they change when a row above is removed.
		return position;
	}

	// Return the list item for the specified position.
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final View row;

		String filePath = rows.get(position).path;
		boolean readOnly = rows.get(position).readOnly;

		if (convertView == null)
		{
			row = View.inflate(context, R.layout.tabler_list_item, null);
		}
		else if ((convertView.getTag() != null) && (((Integer)convertView.getTag()).intValue()==1))
		{
			// This view belonged to a removed row; force the inflation of a new view.
			row = View.inflate(context, R.layout.tabler_list_item, null);

			row.setTag(Integer.valueOf(0));
		}
		else
		{
			// reuse views
			row = convertView;
		}

		// Edit button.
		View editButton = row.findViewById(R.id.editButton);
		// Both buttons start hidden on every bind, since a recycled view may have shown them.
		editButton.setVisibility(View.INVISIBLE);
		editButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The position is captured at bind time, and the click uses it even if rows change
				// before the click.
				handleRowAction(row, position, true);
			}
		});

		// Erase Button.
		View eraseButton = row.findViewById(R.id.eraseButton);
		eraseButton.setVisibility(View.INVISIBLE);
		eraseButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				handleRowAction(row, position, false);
			}
		});

		// Render the buttons.
		if (readOnly)
		{
			eraseButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
		}
		else
		{
			if (eraseButton.getVisibility()==View.VISIBLE)
			{
				eraseButton.setVisibility(View.INVISIBLE);
				editButton.setVisibility(View.INVISIBLE);
			}
		}

		TextView t1 = row.findViewById(R.id.tableListItem);
		t1.setText(filePath);

		// Only the selected row is highlighted; -1 means no row is selected yet.
		if ((this.selectedPosition!=-1) && (position==this.selectedPosition))
		{
			t1.setTextColor(Color.RED);
			t1.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		}
		else
		{
			t1.setTextColor(Color.BLACK);
			t1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		}

		return row;
	}
}
