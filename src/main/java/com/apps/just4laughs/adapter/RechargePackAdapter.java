/*
 * Shows recharge packs in a RecyclerView. A null entry in the list becomes a banner image, and
 * every other entry becomes a themed pack card whose price and info labels are in English or
 * Hindi. Tapping a card or its buy button runs one purchase flow: a one-second debounce shared by
 * all rows, an internet check, Branch and Firebase events, and then a call into the
 * RechargeActivity instance chosen from the user state, the pack type and the payment options.
 * Adapter positions are used directly as list indices, so banner slots count as rows.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.models.InfoLabel;
import com.apps.just4laughs.models.PackDesignModel;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.models.PriceLabel;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.bumptech.glide.Glide;

import io.branch.referral.Branch;

import java.util.HashMap;
import java.util.List;

public class RechargePackAdapter extends RecyclerView.Adapter<RechargePackAdapter.ViewHolder> {
    private final Context mContext;
    List<Packs> packsList;
    private final String TAG = "RechargePackAdapter::";
    /**
     * URL that Glide loads into any row whose list entry is null. The field is public, so it can
     * be set after the adapter is built.
     */
    public String bannerUrl = "";
    Boolean isDistTransaction = false;
    HashMap<String, String> productPrices;
    /**
     * Time of the last accepted tap, taken from SystemClock.elapsedRealtime. There is one value
     * for the whole adapter, so a tap on any row within 1000 ms of an accepted tap on any row,
     * itself included, is ignored.
     */
    private long mLastClickTime = 0;
    private DebugLogManager logManager = DebugLogManager.getInstance();


    /**
     * Sets only the context. packsList stays null, bannerUrl stays empty and productPrices stays
     * null until they are assigned.
     */
    public RechargePackAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores references to the given list and map. Later changes to that list show up when rows
     * are next bound, once the adapter has been notified.
     */
    public RechargePackAdapter(Context context, List<Packs> packsList, Boolean isDistTransaction, String bannerUrl, HashMap<String, String> productPrices) {
        this.mContext = context;
        this.packsList = packsList;
        this.productPrices = productPrices;
        this.isDistTransaction = isDistTransaction;
        this.bannerUrl = bannerUrl;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.recycler_recharge_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holderRV, final int position) {

        // A null entry marks a banner slot: the pack card is hidden and the image is shown, with
        // banner_humbnail as the placeholder until the URL loads.
        if (this.packsList.get(position) == null) {
            DebugLogManager.getInstance().logsForDebugging(TAG, "bannerUrl:::" + bannerUrl);
            Glide.with(MyAppContext.getInstance()).load(bannerUrl).placeholder(R.drawable.banner_humbnail).into(holderRV.uiIv_container);

            // Each branch sets the visibility of both containers, because a holder can be recycled
            // between a banner row and a pack row.
            holderRV.uiRl_container.setVisibility(View.GONE);
            holderRV.uiIv_container.setVisibility(View.VISIBLE);


        } else {
            holderRV.uiIv_container.setVisibility(View.GONE);
            holderRV.uiRl_container.setVisibility(View.VISIBLE);

            // The position passed here counts banner slots too, so adding or removing a null entry
            // changes which position every later card is themed with.
            PackDesignModel packDesign = AppHelper.getInstance().getPackTheme(position);
            holderRV.uiTv_title.setTextColor(packDesign.getColorCode());
            holderRV.uiTv_packPriceType.setTextColor(packDesign.getColorCode());
            holderRV.uiTv_packPrice.setTextColor(packDesign.getColorCode());
            holderRV.uiRl_container.setBackgroundResource(packDesign.getBackImg());
            holderRV.uiTv_discount.setBackgroundResource(packDesign.getOfferImg());
            holderRV.uiBtn_buyNow.setBackground(AppHelper.getInstance().setRoundedBackGround(packDesign.getColorCode()));


            Packs packs = null;
            if (this.packsList != null && this.packsList.size() > 0) {
                packs = this.packsList.get(position);

                // The badge is shown only when it equals 'VIP', ignoring case; any other value, an
                // empty one or null hides it.
                if (packs.getBadge() != null && !packs.getBadge().isEmpty() && packs.getBadge().equalsIgnoreCase("VIP")) {
                    holderRV.uiTv_discount.setVisibility(View.VISIBLE);
                    holderRV.uiTv_discount.setText(packs.getBadge());
                } else {
                    holderRV.uiTv_discount.setVisibility(View.GONE);
                }


                holderRV.uiTv_title.setText(packs.getName());

                // Uses the English label by default and switches to the Hindi one only when the
                // app language code is 'hi' in any case. The info label below follows the same
                // rule.
                PriceLabel priceLable = packs.getPrice_label();
                String priceLabel = priceLable.getEn();

                if (AppHelper.getInstance().getAppLanguageCode().equalsIgnoreCase("hi")) {
                    priceLabel = priceLable.getHi();
                }

                holderRV.uiTv_packPrice.setText(priceLabel);

                InfoLabel infoLable = packs.getInfo_label();
                String infoLabel = infoLable.getEn();
                if (AppHelper.getInstance().getAppLanguageCode().equalsIgnoreCase("hi")) {
                    infoLabel = infoLable.getHi();
                }

                holderRV.uiTv_packPriceType.setText(infoLabel);

                holderRV.uiTv_packValidity.setText(packs.getDescription());
            }
            // Copied into a final local so that both click listeners can capture it.
            final Packs finalPack = packs;
            holderRV.uiBtn_buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Preventing multiple clicks, using threshold of 1 second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                        logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // An offline tap shows the no-internet dialog, and it still uses up the
                    // debounce window, because mLastClickTime was set just above.
                    if (AppHelper.getInstance().isInternetOn()) {
                        Branch.getInstance().userCompletedAction("Recharge_Buy_Now_Click::" + finalPack.getName());
                        RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Recharge_Buy_Now_Click-"+finalPack.getName(), null);
                        // A guest goes to a bottom sheet named after the first payment option only
                        // when the pack has at most one option. A guest tapping a pack with
                        // several options gets only the logged events.
                        if (AppHelper.getInstance().getUserState().equals(AppHelper.User_State.GUEST)) {
                            if (finalPack.getPaymentOptions().size() <= 1) {
                                if (finalPack.getPaymentOptions().get(0).equalsIgnoreCase("cashfree")) {
                                    RechargeActivity.getInstance().openBottomSheet(finalPack, "cashfree");
                                } else if (finalPack.getPaymentOptions().get(0).equalsIgnoreCase("googlepay")) {
                                    RechargeActivity.getInstance().openBottomSheet(finalPack, "googlepay");
                                }else if (finalPack.getPaymentOptions().get(0).equalsIgnoreCase("gopay")) {
                                    RechargeActivity.getInstance().openBottomSheet(finalPack, "gopay");
                                }
                            }
                        } else {
                            // For other users, a pack of type 'pack' with several options opens
                            // the option picker. With a single option, 'cashfree' requests a
                            // transaction id, 'googlepay' goes to billing verification and 'gopay'
                            // starts GoPay; any other single option does nothing.
                            if (finalPack.getPackType().equalsIgnoreCase("pack")) {
                                if (finalPack.getPaymentOptions().size() > 1) {
                                    RechargeActivity.getInstance().initBottomPaymentOptions(finalPack);
                                } else if (finalPack.getPaymentOptions().get(0).equalsIgnoreCase("cashfree")) {
                                    RechargeActivity.getInstance().callRequestTransactionId(finalPack, "cashfree");
                                } else if (finalPack.getPaymentOptions().get(0).equalsIgnoreCase("googlepay")) {
                                    // Reads the pack again by the bound position at tap time
                                    // instead of using finalPack, so it gets whatever entry the
                                    // list holds at that index when tapped.
                                    RechargeActivity.getInstance().verifyBillingList(packsList.get(position));
                                }else if (finalPack.getPaymentOptions().get(0).equalsIgnoreCase("gopay")) {
                                    RechargeActivity.getInstance().startGopayPayment(packsList.get(position));
                                }
                            } else {
                                // Any pack type other than 'pack' goes straight to billing
                                // verification, whatever its payment options are.
                                RechargeActivity.getInstance().verifyBillingList(packsList.get(position));
                            }
                        }
                    } else {
                        AppHelper.getInstance().showAlertDialog(mContext, mContext.getString(R.string.no_internet_connection));
                    }
                }
            });

            // The whole card repeats the buy button's flow line for line and shares its debounce
            // timestamp, so any change to the flow has to be made in both listeners.
            holderRV.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Preventing multiple clicks, using threshold of 1 second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                        DebugLogManager.getInstance().logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (AppHelper.getInstance().isInternetOn()) {
                        Branch.getInstance().userCompletedAction("Recharge_Buy_Now_Click::" + finalPack.getName());
                        RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Recharge_Buy_Now_Click-"+finalPack.getName(), null);
                        if (AppHelper.getInstance().getUserState().equals(AppHelper.User_State.GUEST)) {
                            if (finalPack.getPaymentOptions().size() <= 1) {
                                if (finalPack.getPaymentOptions().get(0).equalsIgnoreCase("cashfree")) {
                                    RechargeActivity.getInstance().openBottomSheet(finalPack, "cashfree");
                                } else if (finalPack.getPaymentOptions().get(0).equalsIgnoreCase("googlepay")) {
                                    RechargeActivity.getInstance().openBottomSheet(finalPack, "googlepay");
                                }else if (finalPack.getPaymentOptions().get(0).equalsIgnoreCase("gopay")) {
                                    RechargeActivity.getInstance().openBottomSheet(finalPack, "gopay");
                                }
                            }
                        } else {
                            if (finalPack.getPackType().equalsIgnoreCase("pack")) {
                                if (finalPack.getPaymentOptions().size() > 1) {
                                    RechargeActivity.getInstance().initBottomPaymentOptions(finalPack);
                                } else if (finalPack.getPaymentOptions().get(0).equalsIgnoreCase("cashfree")) {
                                    RechargeActivity.getInstance().callRequestTransactionId(finalPack, "cashfree");
                                } else if (finalPack.getPaymentOptions().get(0).equalsIgnoreCase("googlepay")) {
                                    RechargeActivity.getInstance().verifyBillingList(packsList.get(position));
                                }else if (finalPack.getPaymentOptions().get(0).equalsIgnoreCase("gopay")) {
                                    RechargeActivity.getInstance().startGopayPayment(packsList.get(position));
                                }
                            } else {
                                RechargeActivity.getInstance().verifyBillingList(packsList.get(position));
                            }
                        }
                    } else {
                        AppHelper.getInstance().showAlertDialog(mContext, mContext.getString(R.string.no_internet_connection));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null banner entries are part of the list size, so each one counts as a row.
        return this.packsList.size();
    }

    /**
     * Holds the pack card views and the banner image for one row; onBindViewHolder chooses which
     * of the two containers is visible.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView uiTv_title;
        TextView uiTv_packValidity;
        TextView uiTv_packPriceType;
        TextView uiTv_packPrice;
        TextView uiBtn_buyNow;
        TextView uiTv_discount;
        RelativeLayout uiRl_container;
        ImageView uiIv_container;

        ViewHolder(View itemView) {
            super(itemView);
            uiTv_title = itemView.findViewById(R.id.recycler_rechargeItemsTv_packTitle);
            uiTv_packValidity = itemView.findViewById(R.id.recycler_rechargeItemsTv_packValidity);
            uiTv_packPriceType = itemView.findViewById(R.id.recycler_rechargeItemsTv_priceType);
            uiTv_packPrice = itemView.findViewById(R.id.recycler_rechargeItemsTv_price);
            uiBtn_buyNow = itemView.findViewById(R.id.recycler_rechargeItemsBtn_buyNow);
            uiTv_discount = itemView.findViewById(R.id.recycler_rechargeItemsTv_discount);
            uiRl_container = itemView.findViewById(R.id.recycler_rechargeItemsRelLay_container);
            uiIv_container = itemView.findViewById(R.id.recycler_rechargeItemsImg_container);
        }
    }
}
