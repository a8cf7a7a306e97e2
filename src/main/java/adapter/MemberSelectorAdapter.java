/*
 * Keeps an in-memory list of Member objects, each row showing an avatar and a display name from
 * member_selector_item. addMember and removeMember change the list directly, and getMembers hands
 * out that same list; the adapter never notifies its view, so callers must call
 * notifyDataSetChanged after a change. removeMember also records where the removed member sat,
 * readable through getSelectedIndex.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.FileTransferManager;

import java.util.ArrayList;

public class MemberSelectorAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Member> members;
    /**
     * Index of the last member removed; it starts at 0 and keeps its old value when removeMember
     * finds no match.
     */
    private int selectedIndex;
    private Context context;

    public MemberSelectorAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        members = new ArrayList<Member>();
    }

    public void addMember(Member member) {
        members.add(member);
    }

    public ArrayList<Member> getMembers() {
        return members;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void removeMember(Member member) {
        // Matches by reference, not equals(), and removes every occurrence; the i-- keeps the loop
        // on the element that shifted into the removed slot. With the same member at 1 and 2, both
        // are removed and selectedIndex ends as 1.
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i) == member) {
                selectedIndex = i;
                members.remove(i);
                i--;
            }
        }
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no members, a bare row is inflated and returned without a holder or data.
        if (members.size() == 0) {
            return inflater.inflate(R.layout.member_selector_item, parent, false);
        }

        MemberHolder holder = null;
        if (convertView == null) {
            holder = new MemberHolder();
            convertView = inflater.inflate(R.layout.member_selector_item, parent, false);
            holder.avatar = (UserImageView) convertView.findViewById(R.id.user_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_name_textview);
            convertView.setTag(holder);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }

        Member user = members.get(position);
        Uri uri;
        // fromPlace 1 shows the mobile_contact drawable, 3 the group drawable, and any other value
        // a thumbnail from the picture URL.
        if (user.getFromPlace() == 1){
            holder.avatar.loadWithThumbnail(context,R.drawable.mobile_contact,null);
        }else if(user.getFromPlace() == 3) {
            holder.avatar.loadWithThumbnail(context,R.drawable.group,null);
        }else {
            uri = Uri.parse(FileTransferManager.getInstance().getImageUrl(1, user.getPicture()));
            holder.avatar.loadWithThumbnail(context,uri,null);
        }

        holder.nameText.setText(user.getDisplayname());
        return convertView;
    }

    private class MemberHolder {
        UserImageView avatar;
        TextView nameText;
    }
}
