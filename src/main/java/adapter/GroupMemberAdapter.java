/*
 * Binds grouped member lists through GroupedListAdapter: each header string becomes a
 * page1_group_item row and each Member a contact_common_listitem row. The base class receives the
 * header list and the per-group member lists, while bindGroupView and bindChildView fill the views
 * of the two row kinds.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.FileTransferManager;

import java.util.ArrayList;
import java.util.List;

// 显示分组的群组成员
public class GroupMemberAdapter extends GroupedListAdapter<String, Member> {
    private final boolean showSelect;
    /**
     * Context kept for the image loads in bindChildView.
     */
    private Context context3;

    public GroupMemberAdapter(Context context, List<String> headers,
                              List<ArrayList<Member>> datas, boolean showSelect) {
        super(context, headers, datas, R.layout.page1_group_item,
                R.layout.contact_common_listitem);
        this.showSelect = showSelect;
        this.context3 = context;
    }

    @Override
    public void bindChildView(ViewHolder viewHolder, Member data, int i, int j) {
        ImageView selectImg = (ImageView) viewHolder.findView(R.id.select_img);
        UserImageView userImageIv = (UserImageView) viewHolder
                .findView(R.id.user_img);
        TextView headerTv = (TextView) viewHolder.findView(R.id.headerTv);
        TextView descTv = (TextView) viewHolder.findView(R.id.descTv);
        ImageView arrowImg = (ImageView) viewHolder.findView(R.id.arrowImg);
        // The check image always tracks isSelect(); when showSelect is false it is hidden instead.
        if (data.isSelect()) {
            selectImg.setImageResource(R.drawable.gouhong);
        } else {
            selectImg.setImageResource(R.drawable.gouhui);
        }
        if (!showSelect) {
            selectImg.setVisibility(View.GONE);
        }
        arrowImg.setVisibility(View.GONE);
        headerTv.setText(data.getHeadline());
        descTv.setText(data.getSignature());
        Uri uri;
        // Avatar sources are tried in order: fromPlace 1 gets the mobile_contact drawable before
        // any user id test, then user ids containing helper or yunying get fixed drawables, and
        // everyone else loads a thumbnail from the URL FileTransferManager builds from the picture
        // value.
        if (data.getFromPlace() == 1) {
            userImageIv.loadWithThumbnail(context3, R.drawable.mobile_contact,null);
        }else if (data.getUserid().contains("helper")){
            userImageIv.loadWithThumbnail(context3, R.drawable.xm_help,null);
        }else if (data.getUserid().contains("yunying")){
            userImageIv.loadWithThumbnail(context3, R.drawable.xm,null);
        }
        else {
            uri = Uri.parse(FileTransferManager.getInstance().getImageUrl(1, data.getPicture()));
            userImageIv.loadWithThumbnail(context3, uri,null);
        }
    }

    @Override
    public void bindGroupView(ViewHolder viewHolder, boolean b, String header,
                           int i) {
        TextView text = (TextView) viewHolder
                .findView(R.id.contact_group_item_tv);
        // The header string is shown as given.
        text.setText(header);
    }

}
