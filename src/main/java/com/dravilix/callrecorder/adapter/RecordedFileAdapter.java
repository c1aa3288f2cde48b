/*
 * Binds each recorded-call entry in a list to a list-item view, filling in the number, name, date
 * and time, a contact photo and an icon for call direction. The constructor keeps the list it is
 * given, so getCount and getView always read that list as it is at the time of the call. Every
 * time a row is bound, the photo is looked up again from the phone number.
 */
package com.dravilix.callrecorder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.callrecorder.R;
import com.dravilix.callrecorder.datamodel.RecordedFileDataModel;
import com.dravilix.callrecorder.utility.Utility;

import java.util.ArrayList;

public class RecordedFileAdapter extends BaseAdapter
{

    private Context                          mContext;
    private ArrayList<RecordedFileDataModel> mData;
    private LayoutInflater                   mLayoutInflater;


    public RecordedFileAdapter(Context context, ArrayList<RecordedFileDataModel> recordedFileData)
    {
        this.mContext = context;
        this.mData = recordedFileData;
        // The inflater is fetched once here and reused by every getView call.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount()
    {
        return mData.size();
    }


    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so rows can only be told apart by position through getItem.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view is reused as it is, and only a new row is inflated; in both cases each
        // child view is looked up again below.
        if (convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.list_items, null);
        }
        TextView userPhoneNumberTextView = (TextView) convertView.findViewById(R.id.user_phone);
        TextView userNameTextView = (TextView) convertView.findViewById(R.id.user_name);
        TextView dateTextView = (TextView) convertView.findViewById(R.id.text_date);
        TextView timeTextView = (TextView) convertView.findViewById(R.id.text_time);
        ImageView userImageView = (ImageView) convertView.findViewById(R.id.user_image);
        ImageView callTypeImageView = (ImageView) convertView.findViewById(R.id.imageView_call_type);
        userPhoneNumberTextView.setText(mData.get(position).getNumber());
        // TextUtils.isEmpty is true for both null and "", so a missing name shows the fixed
        // placeholder text.
        if (TextUtils.isEmpty(mData.get(position).getName()))
        {
            userNameTextView.setText("Un-known");
        }
        else
        {
            userNameTextView.setText(mData.get(position).getName());
        }
        dateTextView.setText(mData.get(position).getDate());
        timeTextView.setText(mData.get(position).getTime());
        // The photo lookup runs on every bind; a null uri skips loading and leaves bitmap null, so
        // the default image is used.
        Uri uri = Utility.getContactImageByNumber(mContext, mData.get(position).getNumber());
        Bitmap bitmap = null;
        if (uri != null)
        {
            try
            {
                bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
            }
            catch (Exception e)
            {
                // A failed bitmap load is only logged, and bitmap stays null, which falls through
                // to the default user image below.
                e.printStackTrace();
            }
        }



        if (bitmap != null)
        {
            userImageView.setImageBitmap(bitmap);
        }
        else
        {
            userImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_defaultuser));
        }
        // The match is exact and case-sensitive: only "OUTGOING" gets the outgoing icon, and any
        // other value, such as "INCOMING" or "outgoing", shows the incoming icon.
        if (mData.get(position).getType().equals("OUTGOING"))
        {
            callTypeImageView.setImageResource(R.drawable.ic_outgoing);
        }
        else
        {
            callTypeImageView.setImageResource(R.drawable.ic_incoming);
        }
        return convertView;
    }
}
