/*
 * Shows saved account strings in a popup list, one row per entry, binding each row's text and
 * delete button through a ViewHolder cached on reused views. Tapping the text reports the row to
 * the registered PopupCallBack. Tapping delete opens a confirmation dialog that updates the stored
 * account through CommonUtils, removes the entry from the shared list, notifies the callback and
 * redraws the rows. The constructor keeps the caller's list object itself, so removals here change
 * the caller's list too.
 */
package com.sh.androidptsdk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.MResource;

import java.util.List;

public class PopupWindowAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and, cast to Activity, to size the delete dialog, so the delete path
     * needs an Activity here.
     */
    private Context context;
    List<String> mAccountList = null;
    private PopupCallBack callBack=null;
    public PopupWindowAdapter(Context context, List<String> accountList){
        this.context = context;
        this.mAccountList = accountList;

    }

    @Override
    public int getCount() {
        return mAccountList.size();
    }

    /**
     * delAccount receives the position and text the entry had before it was removed.
     */
    public interface PopupCallBack{
        void delAccount(int position,String phoneNumer);
        void selectAccount(int position);
    }

    public void setCallBack(PopupCallBack callBack){
        this.callBack=callBack;
    }
    @Override
    public Object getItem(int position) {
        return mAccountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hold=null;
        View view=null;

        // New rows are inflated and their views are looked up by resource name through MResource.
        // Recycled rows reuse the holder stored in their tag and skip both steps.
        if (convertView==null){
            hold=new ViewHolder();
            view= LayoutInflater.from(context).inflate(MResource.getIdByName(context,MResource.layout,"common_pt_item_popup"),null);
            hold.mPtTxAccount=(TextView)view.findViewById(MResource.getIdByName(context,MResource.id,"pt_tx_account"));
            hold.mPtBtnDeSaveAccount=(ImageButton)view.findViewById(MResource.getIdByName(context,MResource.id,"pt_btn_del_save_account"));
            view.setTag(hold);
        }else {
            hold=(ViewHolder) convertView.getTag();
            view=convertView;
        }


        hold.mPtTxAccount.setText(mAccountList.get(position));
        // Listeners are replaced on every bind, so a recycled row's clicks carry its current
        // position rather than the one it was built with.
        hold.mPtTxAccount.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack!=null){
                            callBack.selectAccount(position);
                        }
                    }
                }
        );
        hold.mPtBtnDeSaveAccount.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWarningTips(position);
                    }
                }
        );

        return view;
    }
    class ViewHolder{
        TextView mPtTxAccount=null;
        ImageButton mPtBtnDeSaveAccount=null;
    }
    /**
     * With setCancelable(false), back and outside taps cannot close the dialog; the user must pick
     * a button. Cancel changes nothing.
     */
    private void showWarningTips(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("帐号删除");
        builder.setMessage("确认删除帐号："+mAccountList.get(position)+" ？");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The stored account is updated before removal, while position still points at
                // this entry.
                CommonUtils.getInstance().updateAccountToSp(mAccountList.get(position),"",true);
                // The text is read before removal so the callback still gets it after the list
                // shifts.
                String phone=mAccountList.get(position);
                mAccountList.remove(position);
                if (callBack!=null){
                    callBack.delAccount(position,phone);
                }
                // Rebinds the remaining rows so their listeners carry their new positions.
                notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog= builder.create();
        alertDialog.show();
        // Width is set after show() from the display width. Landscape uses half and portrait 80
        // percent; for example, a 1080-pixel portrait screen gives 864. Any other orientation
        // keeps the default width.
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay();//获取屏幕宽、高用
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();//获取对话框当前的参数值
        if (((Activity)context).getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
            p.width = (int) (d.getWidth() * 0.5); //宽度设置为屏幕的0.5
        }
        else if (((Activity)context).getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT){
            p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8
        }
        alertDialog.getWindow().setAttributes(p);     //设置生效
    }
}
