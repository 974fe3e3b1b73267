/*
 * Shows a list of products or services passed in by the caller, with no network call of its own.
 * onCreate takes the list from the data extra and a flag from the product extra. The flag picks
 * the title and is passed on with the tapped item's id to ProductServiceDetailActivity.
 */
package com.oblatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.model.ServiceData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductListActivity extends Activity implements View.OnClickListener {
    Context context;
    RecyclerView rvPayment;
    TextView tvTitle;
    ImageView ivBack;
    /**
     * Replaced in onCreate by the list from the intent; the adapter reads whichever list this
     * field holds when it binds or counts rows.
     */
    ArrayList<ServiceData> itemList = new ArrayList<>();
    PaymentAdapter paymentAdapter = new PaymentAdapter();

    String product="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        context=this;

        rvPayment = findViewById(R.id.rvPayment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvPayment.setLayoutManager(linearLayoutManager);
        rvPayment.setAdapter(paymentAdapter);

        tvTitle = findViewById(R.id.tvTitle);
        ivBack=findViewById(R.id.ivBack);
        tvTitle.setText("Products");


        // The data extra must hold an ArrayList of ServiceData for this unchecked cast; if the
        // extra is absent, itemList becomes null.
        itemList = (ArrayList<ServiceData>) getIntent().getSerializableExtra("data");
        product = getIntent().getStringExtra("product");
        // The adapter was attached before the list arrived, so this call makes it read the new
        // list's size and rows.
        paymentAdapter.notifyDataSetChanged();

        // Overwrites the title set above: only "1" gives Products, and any other value, e.g. "0",
        // gives Service.
        if(product.equals("1"))
            tvTitle.setText("Products");
        else
            tvTitle.setText("Service");

        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    private class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {


            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_product_list, parent, false);

            return new Holder(itemView);
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {

            final ServiceData data = itemList.get(position);
            holder.tvProductTitle.setText(data.getName());
            holder.tvDescription.setText(data.getDescription());
            // An empty price shows N/A; otherwise currency and price are joined by a space.
            if(!data.getPrice().equals("")) {
                holder.tvPrice.setText(data.getCurrency_name()+" "+data.getPrice());
            }
            else
            {
                holder.tvPrice.setText("N/A");
            }

            // An empty image string loads the bundled nolisting drawable; otherwise Picasso loads
            // the image string into the row asynchronously.
            if (!data.getImage().equals("")) {
                Picasso.with(context).load(data.getImage()).into(holder.ivPostImage);
            }
            else
            {
                Picasso.with(context).load(R.drawable.nolisting).into(holder.ivPostImage);
            }
            holder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends only the item's id under the data key, not the ServiceData itself,
                    // along with the product flag this screen received.
                    startActivity(new Intent(context,ProductServiceDetailActivity.class).putExtra("data",data.getId()).putExtra("product",product));
                }
            });


        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        public class Holder extends RecyclerView.ViewHolder {

            TextView tvProductTitle, tvPrice, tvDescription, tv_addedon;
            ImageView ivPostImage;
            CardView cvProduct;

            public Holder(View itemView) {
                super(itemView);
                tvProductTitle = itemView.findViewById(R.id.tvProductTitle);
                tvPrice = itemView.findViewById(R.id.tvPrice);
                tvDescription = itemView.findViewById(R.id.tvDescription);
                ivPostImage= itemView.findViewById(R.id.ivPostImage);
                cvProduct=itemView.findViewById(R.id.cvProduct);
            }
        }

    }
}
