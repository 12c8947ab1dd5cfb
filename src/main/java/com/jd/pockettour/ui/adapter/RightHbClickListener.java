/*
 * Opens HbDetailActivity for the right entry of an hb row, starting it through the owning
 * adapter's context.
 */
package com.jd.pockettour.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.jd.pockettour.entity.HbListEntity;
import com.jd.pockettour.ui.HbDetailActivity;

final class RightHbClickListener implements View.OnClickListener
{
    private final HbListEntity entity;
    final HbListAdapter adapter;
    RightHbClickListener(HbListAdapter adapter, HbListEntity entity)
    {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View paramView)
    {
        Intent intent = new Intent(adapter.context, HbDetailActivity.class);
        // The entry travels as the "hb" extra, so HbListEntity must be Serializable or Parcelable
        // for this putExtra overload to accept it.
        intent.putExtra("hb", entity);
        adapter.context.startActivity(intent);
    }
}
