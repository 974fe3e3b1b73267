/*
 * Searches listings by keyword and an optional category, and shows the results in three two-column
 * grids: businesses, products and services. A row of tab labels picks which grid is visible.
 * onCreate sends a search and a category request. Each search reply refills the three lists,
 * notifies the adapters and replays the current tab's click to set what is visible. The chosen
 * category is kept in static fields that the next search sends and onDestroy resets, and each
 * request rebuilds the shared mVolleyService and resultCallback fields.
 */
package com.oblatix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.oblatix.R;
import com.oblatix.dialog.DialogSelectFilter;
import com.oblatix.model.CategoryData;
import com.oblatix.model.SearchData;
import com.oblatix.networkcall.IResult;
import com.oblatix.networkcall.URLS;
import com.oblatix.networkcall.VolleyService;
import com.oblatix.utility.ReloadFragmentInterface;
import com.oblatix.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends Activity implements View.OnClickListener, ReloadFragmentInterface {

    Context context;
    ImageView ivBack, ivFilter;
    RecyclerView rvProduct, rvService, rvBusiness;
    TextView tvBusiness, tvProduct, tvService, tvNoData;
    /**
     * One Gson instance maps each JSON array element onto SearchData or CategoryData.
     */
    private Gson gson = new Gson();

    /**
     * Results per kind, filled by the search reply; each list backs one grid and decides whether
     * its tab shows that grid or tvNoData.
     */
    ArrayList<SearchData> businessList = new ArrayList<>();
    ArrayList<SearchData> productList = new ArrayList<>();
    ArrayList<SearchData> serviceList = new ArrayList<>();
    /**
     * keyword is sent on every search and changes only when the search key is pressed; type names
     * the visible tab and picks which tab's case the search reply replays.
     */
    String keyword = "", type = "business";
    ImageView ivClose;
    EditText etSearch;

    /**
     * Each adapter reads its list field directly, so the lists are cleared and refilled in place;
     * assigning a new list object would leave the grids showing the old one.
     */
    BusinessAdapter businessAdapter = new BusinessAdapter();
    ProductAdapter productAdapter = new ProductAdapter();
    ServiceAdapter serviceAdapter = new ServiceAdapter();

    /**
     * Shared by both requests; an initCallback method must set resultCallback before a
     * VolleyService is built with it.
     */
    VolleyService mVolleyService;
    private IResult resultCallback;

    //Filter
    private Dialog dialog;
    EditText etCategory;
    /**
     * Static, so it outlives the dialogs and is read by getParamsSearchList; it holds "" while no
     * category is chosen, and "" is then sent as category_id.
     */
    public static String categoryID = "";
    /**
     * Index into catList of the chosen category, or -1 when none is chosen. It is also static, and
     * onDestroy resets it too.
     */
    public static int categoryPosition = -1;
    /**
     * Text for the filter dialog's category field, set by a picker choice or, when categories
     * load, from the row matching categoryID.
     */
    String categoryName = "";
    /**
     * Filled by the category request; its order defines the indexes that categoryPosition and the
     * picker use.
     */
    ArrayList<CategoryData> catList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_list);
        initialized();
    }

    private void initialized() {
        context = this;
        ivBack = findViewById(R.id.ivBack);
        ivFilter = findViewById(R.id.ivFilter);

        ivClose = findViewById(R.id.ivClose);
        etSearch = findViewById(R.id.etSearch);

        // Each grid gets a horizontal and a vertical divider, giving lines between columns and
        // between rows; all three grids share these two decoration objects.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        DividerItemDecoration itemDecoration1 = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.divider_background));
        itemDecoration1.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.divider_background));

        rvBusiness = findViewById(R.id.rvBusiness);
        // Two columns per row; each grid needs its own layout manager, since one can be attached
        // to only one RecyclerView.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        rvBusiness.setLayoutManager(mLayoutManager);
        rvBusiness.setAdapter(businessAdapter);
        rvBusiness.addItemDecoration(itemDecoration);
        rvBusiness.addItemDecoration(itemDecoration1);

        rvProduct = findViewById(R.id.rvProduct);
        GridLayoutManager mLayoutManager2 = new GridLayoutManager(context, 2);
        rvProduct.setLayoutManager(mLayoutManager2);
        rvProduct.setAdapter(productAdapter);
        rvProduct.addItemDecoration(itemDecoration);
        rvProduct.addItemDecoration(itemDecoration1);

        rvService = findViewById(R.id.rvService);
        GridLayoutManager mLayoutManager3 = new GridLayoutManager(context, 2);
        rvService.setLayoutManager(mLayoutManager3);
        rvService.setAdapter(serviceAdapter);
        rvService.addItemDecoration(itemDecoration);
        rvService.addItemDecoration(itemDecoration1);

        tvBusiness = findViewById(R.id.tvBusiness);
        tvProduct = findViewById(R.id.tvProduct);
        tvService = findViewById(R.id.tvService);
        tvNoData = findViewById(R.id.tvNoData);

        ivClose.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvProduct.setOnClickListener(this);
        tvBusiness.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box has text; ivClose empties the box, which
                // hides it again.
                if (s.length() > 0) {
                    ivClose.setVisibility(View.VISIBLE);
                } else {
                    ivClose.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; returning true consumes it, and
                // any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(etSearch);
                    // The keyword is read only here, so a later search started from the filter
                    // dialog reuses the last submitted text, not what is typed now.
                    keyword = etSearch.getText().toString();
                    getSearchList();
                    return true;
                }
                return false;
            }
        });

        // Startup searches with an empty keyword and whatever categoryID holds, then loads
        // categories; each call builds its own VolleyService with the callback it has just
        // created.
        getSearchList();
        getCategory();
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivFilter:
                showFilter();
                break;
            case R.id.tvBusiness:
                // Each tab shows only its own grid, then swaps it for the empty-state text when
                // its list is empty. Each search result runs the chosen tab's case again.
                type = "business";
                rvProduct.setVisibility(View.GONE);
                rvService.setVisibility(View.GONE);
                rvBusiness.setVisibility(View.VISIBLE);

                if (businessList.size() == 0) {
                    rvBusiness.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("No Business found for selected category or keyword");
                } else {
                    rvBusiness.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }
                // The chosen tab gets white text on the "on" background, and the other two get the
                // primary colour on the "off" background.
                tvBusiness.setTextColor(getResources().getColor(R.color.white));
                tvBusiness.setBackground(getResources().getDrawable(R.drawable.user_type_on));
                tvProduct.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvProduct.setBackground(getResources().getDrawable(R.drawable.user_type_off));
                tvService.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvService.setBackground(getResources().getDrawable(R.drawable.user_type_off));
                break;
            // Same steps as the business case, using productList and the product empty-state text;
            // the service case below does the same with serviceList.
            case R.id.tvProduct:
                type = "product";
                rvProduct.setVisibility(View.VISIBLE);
                rvService.setVisibility(View.GONE);
                rvBusiness.setVisibility(View.GONE);

                if (productList.size() == 0) {
                    rvProduct.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("No Products found for selected category or keyword");
                } else {
                    rvProduct.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }

                tvProduct.setTextColor(getResources().getColor(R.color.white));
                tvProduct.setBackground(getResources().getDrawable(R.drawable.user_type_on));
                tvBusiness.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvBusiness.setBackground(getResources().getDrawable(R.drawable.user_type_off));
                tvService.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvService.setBackground(getResources().getDrawable(R.drawable.user_type_off));
                break;
            case R.id.tvService:
                type = "service";
                rvProduct.setVisibility(View.GONE);
                rvService.setVisibility(View.VISIBLE);
                rvBusiness.setVisibility(View.GONE);

                if (serviceList.size() == 0) {
                    rvService.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("No Services found for selected category or keyword");
                } else {
                    rvService.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }

                tvService.setTextColor(getResources().getColor(R.color.white));
                tvService.setBackground(getResources().getDrawable(R.drawable.user_type_on));
                tvBusiness.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvBusiness.setBackground(getResources().getDrawable(R.drawable.user_type_off));
                tvProduct.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvProduct.setBackground(getResources().getDrawable(R.drawable.user_type_off));
                break;
            // Clearing the text does not search again; the next search key press sends the empty
            // keyword.
            case R.id.ivClose:
                etSearch.setText("");
                break;
            // etCategory sits in the filter dialog but uses this listener, so its taps arrive here
            // and open the category picker.
            case R.id.etCategory:
                showCategory();
                break;
        }
    }

    /**
     * Binds businessList into row_search cells; the three adapters differ only in the list they
     * read and the detail screen a tap opens.
     */
    private class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches each row itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_search, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            final SearchData data = businessList.get(position);

            // An empty image URL loads the placeholder drawable directly, and a URL that fails to
            // load falls back to the same drawable through error().
            if (!data.getImage().equals(""))
                Picasso.with(context).load(data.getImage()).error(R.drawable.nolisting).into(viewHolder.ivPostImage);
            else
                Picasso.with(context).load(R.drawable.nolisting).error(R.drawable.nolisting).fit().into(viewHolder.ivPostImage);
            viewHolder.tvName.setText(data.getTitle());
            viewHolder.tvCategory.setText(data.getCategory_name());

            viewHolder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Business rows open BusinessDetailActivity with the business id under "ID".
                    startActivity(new Intent(context, BusinessDetailActivity.class).putExtra("ID", data.getBusiness_id()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return businessList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivPostImage;
            TextView tvName, tvCategory, tvDiscountPrice;
            CardView cvProduct;

            public ViewHolder(View v) {
                super(v);

                ivPostImage = v.findViewById(R.id.ivPostImage);
                tvName = v.findViewById(R.id.tvName);
                tvCategory = v.findViewById(R.id.tvCategory);
                tvDiscountPrice = v.findViewById(R.id.tvDiscountPrice);
                cvProduct = v.findViewById(R.id.cvProduct);
            }
        }
    }

    private class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_search, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            final SearchData data = productList.get(position);

            if (!data.getImage().equals(""))
                Picasso.with(context).load(data.getImage()).error(R.drawable.nolisting).into(viewHolder.ivPostImage);
            else
                Picasso.with(context).load(R.drawable.nolisting).error(R.drawable.nolisting).fit().into(viewHolder.ivPostImage);
            viewHolder.tvName.setText(data.getTitle());
            viewHolder.tvCategory.setText(data.getCategory_name());
            viewHolder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Products and services share ProductServiceDetailActivity. The id goes under
                    // "data", and "product" is "1" here and "0" in ServiceAdapter.
                    startActivity(new Intent(context, ProductServiceDetailActivity.class).putExtra("data", data.getProduct_id()).putExtra("product", "1"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return productList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPostImage;
            TextView tvName, tvCategory, tvDiscountPrice;
            CardView cvProduct;

            public ViewHolder(View v) {
                super(v);

                ivPostImage = v.findViewById(R.id.ivPostImage);
                tvName = v.findViewById(R.id.tvName);
                tvCategory = v.findViewById(R.id.tvCategory);
                tvDiscountPrice = v.findViewById(R.id.tvDiscountPrice);
                cvProduct = v.findViewById(R.id.cvProduct);
            }
        }
    }

    private class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_search, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            final SearchData data = serviceList.get(position);

            if (!data.getImage().equals(""))
                Picasso.with(context).load(data.getImage()).error(R.drawable.nolisting).into(viewHolder.ivPostImage);
            else
                Picasso.with(context).load(R.drawable.nolisting).error(R.drawable.nolisting).fit().into(viewHolder.ivPostImage);
            viewHolder.tvName.setText(data.getTitle());
            viewHolder.tvCategory.setText(data.getCategory_name());
            viewHolder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, ProductServiceDetailActivity.class).putExtra("data", data.getService_id()).putExtra("product", "0"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return serviceList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPostImage;
            TextView tvName, tvCategory, tvDiscountPrice;
            CardView cvProduct;

            public ViewHolder(View v) {
                super(v);

                ivPostImage = v.findViewById(R.id.ivPostImage);
                tvName = v.findViewById(R.id.tvName);
                tvCategory = v.findViewById(R.id.tvCategory);
                tvDiscountPrice = v.findViewById(R.id.tvDiscountPrice);
                cvProduct = v.findViewById(R.id.cvProduct);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The category is cleared here, so the next instance sends no category filter and its
        // picker marks no row until one is picked.
        categoryID = "";
        categoryPosition = -1;
    }

    private void showCategory() {
        // Labels are built in catList order so the picked index maps back to the same
        // CategoryData; before categories load, the array is empty.
        String[] joinArray = new String[catList.size()];
        for (int i = 0; i < catList.size(); i++) {
            joinArray[i] = catList.get(i).getName();
        }
        // Passes the current categoryPosition, -1 for none, so the picker can mark it, and this
        // activity as the listener whose onFinishDialog gets the result.
        DialogSelectFilter newFragment = new DialogSelectFilter(joinArray, categoryPosition, "1", this);
        newFragment.show(getFragmentManager(), "Data");
    }

    private void showFilter() {
        // A new Dialog is built on each open, so etCategory always points at the newest dialog's
        // field.
        dialog = new Dialog(this);
        // Not cancelable, so back presses and outside taps do nothing; only tvPost or ivSkip
        // dismisses it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // The screen width read here is applied to the window after show(), so the dialog spans
        // the full width and height.
        int width = display.getWidth();
        dialog.setContentView(R.layout.dialog_filter);
        etCategory = dialog.findViewById(R.id.etCategory);
        // Pre-filled with categoryName, so an earlier choice, or one matched when categories
        // loaded, shows when the dialog reopens.
        etCategory.setText(categoryName);
        etCategory.setOnClickListener(this);
        TextView tvPost = dialog.findViewById(R.id.tvPost);
        TextView tvClear = dialog.findViewById(R.id.tvClear);
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category was already stored when it was picked, so tvPost only closes the
                // dialog and searches with the stored keyword and categoryID.
                dialog.dismiss();
                getSearchList();
            }
        });
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear resets the category but neither searches nor closes; the cleared filter
                // takes effect on the next tvPost or search key press.
                categoryID = "";
                categoryPosition = -1;
                etCategory.setText("");
                categoryName = "";
            }
        });
        ImageView ivSkip = dialog.findViewById(R.id.ivSkip);
        ivSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ivSkip closes without searching; a category picked meanwhile stays stored and
                // goes out with the next search.
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void getSearchList() {
        initCallbackSearchList();
        mVolleyService = new VolleyService(resultCallback, context);
        // The search sends HomeActivity.TOKEN, while the category request sends an empty token
        // string.
        mVolleyService.postStringRequest(context, "POST",
                URLS.SEARCH_LIST,
                getParamsSearchList(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsSearchList() {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("category_id", categoryID);
        // Only page 1 is requested; nothing here loads further pages.
        params.put("page", "1");
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackSearchList() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("response_status");
                    String message = object.getString("response_msg");
                    // The lists are emptied before the status is checked, so a non-success reply
                    // or a parse error drops the previous results, and the tabs then show so.
                    productList.clear();
                    businessList.clear();
                    serviceList.clear();
                    // The check ignores case, so "Success" also passes.
                    if (status.equalsIgnoreCase("success")) {
                        JSONObject responseData = object.getJSONObject("response_data");
                        // All three arrays must be present: if any is missing, getJSONArray throws
                        // before the loops and all three lists stay empty, even if the other
                        // arrays had data.
                        JSONArray proArray = responseData.getJSONArray("product_data");
                        JSONArray serArray = responseData.getJSONArray("service_data");
                        JSONArray busArray = responseData.getJSONArray("listing_data");

                        for (int i = 0; i < proArray.length(); i++) {
                            // Each element is turned back into a JSON string for Gson to map onto
                            // SearchData.
                            SearchData data = gson.fromJson(proArray.getJSONObject(i).toString(), SearchData.class);
                            productList.add(data);
                        }

                        for (int i = 0; i < serArray.length(); i++) {
                            SearchData data = gson.fromJson(serArray.getJSONObject(i).toString(), SearchData.class);
                            serviceList.add(data);
                        }

                        for (int i = 0; i < busArray.length(); i++) {
                            SearchData data = gson.fromJson(busArray.getJSONObject(i).toString(), SearchData.class);
                            businessList.add(data);
                        }
                    } else
                        Utils.dialog(context, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapters read the lists directly, so each one must be notified after its
                // list changes, whatever the reply was.
                businessAdapter.notifyDataSetChanged();
                productAdapter.notifyDataSetChanged();
                serviceAdapter.notifyDataSetChanged();
                // Any type other than product or service maps to tvBusiness.
                onClick(type.equals("product") ? tvProduct : type.equals("service") ? tvService : tvBusiness);
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // A network error leaves the lists and grids as they were, unlike a non-success
                // reply, which empties them.
                Utils.getErrors(context, error.toString());
            }
        };
    }

    @Override
    public void onFinishDialog(int code) {
        // Acts only when code is -1, and then reads the static categoryPosition. That
        // must be a valid catList index here, or get() throws. etCategory is non-null only once
        // the filter dialog has been opened; a picker restored after a restart comes without it,
        // and the filter dialog shows categoryName when it opens again.
        if (code == -1) {
            categoryName = catList.get(categoryPosition).getName();
            if (etCategory != null) etCategory.setText(catList.get(categoryPosition).getName());
            categoryID = catList.get(categoryPosition).getId();
        }
    }

    /**
     * Loads the categories for the picker, rebuilding resultCallback and mVolleyService the same
     * way getSearchList does.
     */
    private void getCategory() {
        initCallbackCategory();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST",
                URLS.CATEGORY_LIST,
                getParamsViewCategory(), "");
    }

    private Map<String, String> getParamsViewCategory() {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackCategory() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("response_status");
                    String message = object.getString("response_msg");
                    // catList is emptied before the status check, so a non-success reply leaves
                    // the picker with no rows.
                    catList.clear();
                    if (status.equalsIgnoreCase("success")) {
                        JSONArray busArray = object.getJSONArray("response_data");
                        for (int i = 0; i < busArray.length(); i++) {
                            CategoryData data = gson.fromJson(busArray.getJSONObject(i).toString(), CategoryData.class);
                            // Restores an already chosen category: if categoryID matches the row
                            // at i = 2, categoryPosition becomes 2 and categoryName that row's
                            // name; if no row matches, both keep their old values.
                            if (!categoryID.equals("") && categoryID.equals(data.getId())) {
                                categoryName = data.getName();
                                categoryPosition = i;
                            }
                            catList.add(data);
                        }
                    } else
                        Utils.dialog(context, message);
                } catch (JSONException e) {
                    // If parsing fails before the clear, catList keeps its old rows; if it fails
                    // inside the loop, it keeps the rows added so far.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Utils.getErrors(context, error.toString());
            }
        };
    }
}
