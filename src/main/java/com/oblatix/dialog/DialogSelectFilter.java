/*
 * Shows a list dialog with OK and Cancel for picking one string. On OK with title code "1" it
 * stores the picked index in FilterActivity.categoryPosition and calls the ReloadFragmentInterface
 * listener with -1; with any other code it only closes. Rows and code are kept in the fragment
 * arguments so a re-created instance can restore them in onCreateView. A static highlight index
 * and a static result index, both updated by row taps through the adapter, carry the choice
 * between the list and the OK handler.
 */
package com.oblatix.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.activity.FilterActivity;
import com.oblatix.utility.ReloadFragmentInterface;

public class DialogSelectFilter extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    String[] mStringArray;
    /**
     * Row shown highlighted by getView. It is not clamped, so a negative starting value marks no
     * row.
     */
    public static int selectedPos = 0;
    /**
     * Static result index read on OK. The constructor sets it to the current choice (the first row
     * when there is none), and row clicks change it.
     */
    public static int selectedPosition = 0;
    ListView lvChooseCategory;
    private Adapter adapter;
    private Button btnOk, btnCancel;
    private static final int NOT_SELECTED = 0;
    String title;
    TextView tvTitle;
    ReloadFragmentInterface rfi;

    /**
     * For the framework, which re-creates a shown dialog with this constructor after a restart and
     * hands it the arguments that the other constructor stored.
     */
    public DialogSelectFilter() {
    }

    /**
     * With selectedPosition -1 the list opens with no highlight and OK still reports 0; with 1 the
     * second row is highlighted and reported unless the user taps another.
     */
    public DialogSelectFilter(String[] stringArray, int selectedPosition, String title, ReloadFragmentInterface rfi) {

        mStringArray = stringArray;
        selectedPos = selectedPosition;
        DialogSelectFilter.selectedPosition = selectedPosition < 0 ? NOT_SELECTED : selectedPosition;
        this.title = title;
        this.rfi = rfi;
        Bundle args = new Bundle();
        args.putStringArray("rows", stringArray);
        args.putString("title", title);
        setArguments(args);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mStringArray == null) {
            // Re-created by the framework: the rows and title come back from the arguments, and
            // the listener is the activity that now shows the dialog.
            mStringArray = getArguments().getStringArray("rows");
            title = getArguments().getString("title");
            rfi = (ReloadFragmentInterface) getActivity();
        }
        // Requested before the content view is attached, as window features require; the layout
        // supplies its own heading.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.dialog_single_selection, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lvChooseCategory = view.findViewById(R.id.lvChooseCategory);
        btnOk = view.findViewById(R.id.btnOk);
        tvTitle = view.findViewById(R.id.tvTitle);
        // Maps codes 1 to 6 to headings; an unknown code shows an empty heading.
        if (title.equals("1")) {
            tvTitle.setText("Select Category");
        } else if (title.equals("2")) {
            tvTitle.setText("Select Sub Category");
        } else if (title.equals("3")) {
            tvTitle.setText("Select Country");
        } else if (title.equals("4")) {
            tvTitle.setText("Select State");
        } else if (title.equals("5")) {
            tvTitle.setText("Select City");
        } else if (title.equals("6")) {
            tvTitle.setText("Select Year");
        } else {
            tvTitle.setText("");
        }


        btnOk.setOnClickListener(this);

        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        // Created here so Adapter.setSelection can notify the list through this field.
        adapter = new Adapter();
        lvChooseCategory.setAdapter(adapter);
        lvChooseCategory.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                this.dismiss();
                break;
            case R.id.btnOk:
                // With no rows there is nothing to choose, so OK only closes the dialog.
                if (mStringArray.length == 0) {
                    this.dismiss();
                    break;
                }

                // Writes the index before the callback, so the listener reads the new
                // categoryPosition; every other code falls through to dismiss.
                if(title.equals("1")){
                    FilterActivity.categoryPosition=selectedPosition;
                    rfi.onFinishDialog(-1);
                }

                this.dismiss();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


        // Updates only the result index and scrolls the list there; the highlight is unchanged.
        selectedPosition = position;
        lvChooseCategory.setSelection(position);


    }

    /**
     * Adapter with one row per string, using positions as ids; it reads the dialog's fields
     * directly.
     */
    private class Adapter extends BaseAdapter {

        /**
         * Changes the highlight and asks the list to rebind every visible row.
         */
        public void setSelection(int position) {

            if (selectedPos != position) {
                selectedPos = position;
            }
            adapter.notifyDataSetChanged();
        }


        @Override
        public int getCount() {

            return mStringArray.length;
        }

        @Override
        public Object getItem(int i) {

            return mStringArray[i];
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Inflates only when no recycled row is offered.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.dialog_item, viewGroup, false);
            }

            TextView tvTitle = view.findViewById(R.id.tvCategory);
            tvTitle.setText(mStringArray[position]);

            // The highlighted row gets the primary background and white text.
            if (position == selectedPos) {
                view.setBackgroundResource(R.color.colorPrimary);
                tvTitle.setTextColor(getResources().getColor(R.color.white));

            } else {
                // Transparent removes any highlight left on a reused row.
                view.setBackgroundColor(Color.TRANSPARENT);
                tvTitle.setTextColor(getResources().getColor(R.color.txtcolordark));

            }
            // Set on every bind so the listener captures this row's position; a tap moves the
            // highlight, then the result index.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setSelection(position);
                    selectedPosition = position;
                }
            });

            return view;


        }


    }


}
