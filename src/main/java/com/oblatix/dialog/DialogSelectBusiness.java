/*
 * Shows a string list in a dialog with OK and Cancel and lets the user pick one row. On OK it
 * writes the picked index into a BusinessActivity static field chosen by a numeric title code,
 * then calls the ReloadFragmentInterface listener with that code negated. The constructor stores
 * the rows and code in the fragment arguments so a re-created instance can restore them. Row taps
 * go through the adapter, which moves the highlight index selectedPos and the result index
 * selectedPosition together; both are static, so every instance shares them.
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
import com.oblatix.activity.BusinessActivity;
import com.oblatix.utility.ReloadFragmentInterface;

public class DialogSelectBusiness extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    String[] mStringArray;
    /**
     * Highlighted row, compared with each position in getView. It keeps the caller's value
     * unclamped, so a negative value highlights no row.
     */
    public static int selectedPos = 0;
    /**
     * Also static, and kept apart from selectedPos. OK copies this value out; the constructor sets
     * it to the current choice (the first row when there is none), and a row click changes it.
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
    public DialogSelectBusiness() {
    }

    /**
     * For example, a selectedPosition of -1 leaves selectedPos at -1, so no row is highlighted,
     * while the result index becomes 0, so OK without a tap reports row 0; a value of 2 sets both
     * to 2.
     */
    public DialogSelectBusiness(String[] stringArray, int selectedPosition, String title, ReloadFragmentInterface rfi) {

        mStringArray = stringArray;
        selectedPos = selectedPosition;
        DialogSelectBusiness.selectedPosition = selectedPosition < 0 ? NOT_SELECTED : selectedPosition;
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
        // Must run before the dialog's content is set, which the framework does after onCreateView
        // returns; it drops the window's title bar since the layout has its own tvTitle.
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
        // The title is a code, not display text: 1 to 6 map to category, sub category, country,
        // state, city and year, and anything else gives an empty heading. The same codes pick the
        // field written on OK.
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

                // Each code writes selectedPosition into one BusinessActivity field before calling
                // back with the code negated, e.g. title "4" stores the index in statePosition and
                // then calls onFinishDialog(-4). Any other code writes nothing and just closes.
                if (title.equals("1")) {
                    BusinessActivity.categoryPosition = selectedPosition;
                    rfi.onFinishDialog(-1);
                } else if (title.equals("2")) {
                    BusinessActivity.subCatPosition = selectedPosition;
                    rfi.onFinishDialog(-2);
                } else if (title.equals("3")) {
                    BusinessActivity.countryPosition = selectedPosition;
                    rfi.onFinishDialog(-3);
                } else if (title.equals("4")) {
                    BusinessActivity.statePosition = selectedPosition;
                    rfi.onFinishDialog(-4);
                } else if (title.equals("5")) {
                    BusinessActivity.cityPosition = selectedPosition;
                    rfi.onFinishDialog(-5);
                } else if (title.equals("6")) {
                    BusinessActivity.yearPosition = selectedPosition;
                    rfi.onFinishDialog(-6);
                }

                this.dismiss();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


        // Records only the result index and scrolls the list to that row with
        // ListView.setSelection; selectedPos and the highlight stay as they are on this path.
        selectedPosition = position;
        lvChooseCategory.setSelection(position);


    }

    private class Adapter extends BaseAdapter {

        /**
         * Moves the highlight to position and redraws the visible rows, so the old row loses its
         * colors and the new one gains them.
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
            // Inflates only when the list offers no recycled row; a reused row keeps its old text
            // and colors until the lines below reset them.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.dialog_item, viewGroup, false);
            }

            TextView tvTitle = view.findViewById(R.id.tvCategory);
            tvTitle.setText(mStringArray[position]);

            if (position == selectedPos) {
                view.setBackgroundResource(R.color.colorPrimary);
                tvTitle.setTextColor(getResources().getColor(R.color.white));

            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
                tvTitle.setTextColor(getResources().getColor(R.color.txtcolordark));

            }
            // A fresh listener is set on every bind so it captures this row's position; a tap
            // updates the highlight through setSelection and then the result index read by OK.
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
