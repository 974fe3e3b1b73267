/*
 * Lets the user pick one string from a list dialog. On OK it copies the picked index into matching
 * static fields of both AddProductActivity and AddServiceActivity, chosen by a title code, and
 * then calls the ReloadFragmentInterface listener with the negated code. The fragment arguments
 * carry the rows and code so that onCreateView can refill them after the empty constructor is
 * used. The adapter's row taps keep the static highlight index selectedPos and result index
 * selectedPosition in step.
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
import com.oblatix.activity.AddProductActivity;
import com.oblatix.activity.AddServiceActivity;
import com.oblatix.utility.ReloadFragmentInterface;

public class DialogSelectCourse extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    String[] mStringArray;
    /**
     * Highlight index read by getView. It is set straight from the caller, so -1 leaves every row
     * unhighlighted while selectedPosition becomes 0.
     */
    public static int selectedPos = 0;
    /**
     * Static as well. OK reads this one; the constructor sets it to the current choice (the first
     * row when there is none), and a row tap or item click updates it.
     */
    public static int selectedPosition = 0;
    ListView lvChooseCategory;
    private Adapter adapter;
    private Button btnOk,btnCancel;
    private static final int NOT_SELECTED = 0;
    String title;
    TextView tvTitle;
    ReloadFragmentInterface rfi;
    /**
     * For the framework, which re-creates a shown dialog with this constructor after a restart and
     * hands it the arguments that the other constructor stored.
     */
    public DialogSelectCourse() {
    }

    /**
     * Takes the rows, the prior choice, the title code and the listener. Passing 3 with five rows
     * highlights the fourth row and makes OK report 3 if nothing is tapped.
     */
    public DialogSelectCourse(String[] stringArray, int selectedPosition, String title,ReloadFragmentInterface rfi) {

        mStringArray = stringArray;
        selectedPos = selectedPosition;
        DialogSelectCourse.selectedPosition = selectedPosition < 0 ? NOT_SELECTED : selectedPosition;
        this.title=title;
        this.rfi=rfi;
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
        // Window feature requests have to come before the dialog's content is set, which the
        // framework does after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view= inflater.inflate(R.layout.dialog_single_selection, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lvChooseCategory=view.findViewById(R.id.lvChooseCategory);
        btnOk=view.findViewById(R.id.btnOk);
        tvTitle=view.findViewById(R.id.tvTitle);
        // Codes map as 1 country, 2 currency, 3 category and 4 sub category; any other value
        // leaves the heading empty.
        if(title.equals("3")){
            tvTitle.setText("Select Category");
        }
       else if(title.equals("4")){
            tvTitle.setText("Select Sub Category");
        }
        else if(title.equals("1")){
            tvTitle.setText("Select Country");
        }
        else if(title.equals("2")){
            tvTitle.setText("Select Currency");
        }
        else {
            tvTitle.setText("");
        }

        btnOk.setOnClickListener(this);

        btnCancel=view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        // Kept in a field because Adapter.setSelection refreshes the list through it.
        adapter=new Adapter();
        lvChooseCategory.setAdapter(adapter);
        lvChooseCategory.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnCancel:
                this.dismiss();
                break;
            case R.id.btnOk:
                // With no rows there is nothing to choose, so OK only closes the dialog.
                if (mStringArray.length == 0) {
                    this.dismiss();
                    break;
                }

                // The same index goes to both add screens, since this dialog holds nothing that
                // tells which one opened it. Title "4", for instance, sets subCatPosition on each
                // and calls onFinishDialog(-4). Code "1" has no branch, so for it OK only closes.
                if(title.equals("3")){
                    AddProductActivity.categoryPosition=selectedPosition;
                    AddServiceActivity.categoryPosition=selectedPosition;
                    rfi.onFinishDialog(-3);
                }
                else   if(title.equals("4")){
                    AddProductActivity.subCatPosition=selectedPosition;
                    AddServiceActivity.subCatPosition=selectedPosition;
                    rfi.onFinishDialog(-4);
                }
                else  if(title.equals("2")){
                    AddProductActivity.currencyPosition=selectedPosition;
                    AddServiceActivity.currencyPosition=selectedPosition;
                    rfi.onFinishDialog(-2);
                }
                this.dismiss();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


        // Sets only the result index and scrolls the list with ListView.setSelection; the
        // highlight is left unchanged.
        selectedPosition=position;
        lvChooseCategory.setSelection(position);


    }

    /**
     * Position-based adapter over mStringArray: the row index serves as item id, highlight index
     * and result index alike.
     */
    private class Adapter extends BaseAdapter {

        /**
         * Moves the highlight and notifies the list, so every visible row rebinds and recolors.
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when one is offered; its text and colors are overwritten
            // below.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.dialog_item, viewGroup, false);
            }

            TextView tvTitle = view.findViewById(R.id.tvCategory);
            tvTitle.setText(mStringArray[position]);

            // Both branches set both colors so a reused row never keeps the other row's highlight.
            if (position == selectedPos) {
                view.setBackgroundResource(R.color.colorPrimary);
                tvTitle.setTextColor(getResources().getColor(R.color.white));

            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
                tvTitle.setTextColor(getResources().getColor(R.color.txtcolordark));

            }
            // Rebound on each call so the listener captures this position; a tap updates the
            // highlight first, then the index that OK reads.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setSelection(position);
                    selectedPosition=position;
                }
            });

            return view;


        }


    }


}
