/*
 * Builds a multiple-choice list over the categories, checks the ones already selected, and shows
 * the list in a dialog straight from the constructor. On OK it rebuilds the selection as new items
 * from the check marks; cancel or back keeps the copy of the input. The dismiss listener runs
 * after either one and is the only place the listener is called.
 */
package category;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bizartravel.R;

import java.util.ArrayList;

/**
 * The categories with their icons in a dialog to pick from; it shows itself. Whenever the dialog
 * closes it hands the selection to the listener: the checked one on OK, else the unchanged one.
 */
public class CategoryAdapter extends ArrayAdapter<CategoryItem> {

    public CategoryAdapter(Context context, final ArrayList<CategoryItem> items, final PlaceListener listener) {
        super(context, android.R.layout.simple_list_item_multiple_choice, items);
        final ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(this);
        for (int i = 0; i < items.size(); i++) {
            list.setItemChecked(i, items.get(i).selected);
        }
        // Starts as a copy of the input, so a dismissal without OK still hands back the old
        // selection.
        final ArrayList<CategoryItem> chosen = new ArrayList<>(items);
        new AlertDialog.Builder(context).setTitle(R.string.categories).setView(list)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared and refilled in input order; items are immutable, so each one is
                        // replaced by a new item with its checked state.
                        chosen.clear();
                        for (int i = 0; i < items.size(); i++) {
                            CategoryItem item = items.get(i);
                            chosen.add(new CategoryItem(item.name, item.icon, list.isItemChecked(i)));
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // After OK, the button's click runs before the dialog dismisses, so the
                        // list already holds the new choice here.
                        listener.onCategoriesChanged(chosen);
                    }
                }).show();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of the multiple-choice row layout is a checked text view, so the cast holds.
        // Its text and left icon are replaced because the default text would be toString().
        TextView view = (TextView) super.getView(position, convertView, parent);
        CategoryItem item = getItem(position);
        view.setText(item.name);
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        return view;
    }
}
