/*
 * Adapts a ContactSelection into rows of the contact_common_listitem layout, with the row shape
 * chosen by data.getType(). getCount and getItem flatten the selection's lists into one index
 * space: type 0 shows names, type 2 members, type 1 departments followed by groups, and type 3
 * departments followed by members. getView reads the same type and index split, and calls getItem
 * for the mixed types, so both agree on which list an index falls in. Any other type value gives
 * zero rows and a null item.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;

// 显示选择的联系人列表，可能是通讯录，也可能是组织结构
public class ContactListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Source of the lists and of the type code; it is read on every call, so changes to it show
	 * once the list re-queries the adapter.
	 */
	private ContactSelection data;
	/**
	 * Only consulted for type 3 member rows; the two-argument constructor leaves it false, so no
	 * check marks are shown.
	 */
	private boolean selectable;
	public ContactListAdapter(Context context, ContactSelection data, boolean selectable ){
		this.context = context;
		this.data = data;
		this.selectable = selectable;
	}
	public ContactListAdapter(Context context, ContactSelection data ){
		this.context = context;
		this.data = data;
	}
	@Override
	public int getCount() {
		// For the mixed types the two list sizes are summed; e.g. type 1 with 2 departments and 3
		// groups gives 5 rows.
		if ( data.getType() == 0 ){
			return data.getNames().size();
		} else if ( 1 == data.getType() ){
			return data.getDepartments().size() + data.getGroups().size();
		} else if ( 2 == data.getType() ){
			return data.getMembers().size();
		} else if ( 3 == data.getType() ){
			return data.getDepartments().size() + data.getMembers().size();
		}
		return 0;
	}

	@Override
	public Object getItem(int i) {
		if ( data.getType() == 0 ){
			return data.getNames().get(i);
		} else if ( 1 == data.getType() ){
			// Indices below the department count are departments, and the rest are shifted down by
			// that count, so with 2 departments index 3 maps to groups.get(1).
			if ( i < data.getDepartments().size() ){
				return data.getDepartments().get(i);
			} 
			else{
				return data.getGroups().get(i - data.getDepartments().size());
			} 
		} else if ( 2 == data.getType() ){
			return data.getMembers().get(i );
		} else if ( 3 == data.getType() ){
			// Same split as type 1 but with members after the departments; getView relies on this
			// order when it casts the item to Department or Member.
			if ( i < data.getDepartments().size() ){
				return data.getDepartments().get(i);
			} 
			return data.getMembers().get(i - data.getDepartments().size());		
			}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup){
		ViewHolder viewHolder = ViewHolder.obtain(context, view, viewgroup,
				R.layout.contact_common_listitem);

		ImageView selectImageIv  = (ImageView)viewHolder.findView(R.id.select_img);
		RelativeLayout hasPicRl = (RelativeLayout)viewHolder.findView(R.id.rl_user_img);
		UserImageView userImageIv = (UserImageView)viewHolder.findView(R.id.user_img);
		TextView headerTv = (TextView)viewHolder.findView(R.id.headerTv);
		TextView descTv = (TextView)viewHolder.findView(R.id.descTv);
		ImageView arrowImageIv  = (ImageView)viewHolder.findView(R.id.arrowImg);
		TextView identifyTv  = (TextView)viewHolder.findView(R.id.tv_indentify);

		ImageView imLinePc = (ImageView) viewHolder.findView(R.id.im_line_pc);
		ImageView imLinePhone = (ImageView) viewHolder.findView(R.id.im_line_phone);
		// These three start hidden and ellipsizing is reset to the end on every call, so they only
		// appear when a branch below turns them on.
		imLinePhone.setVisibility(View.GONE);
		imLinePc.setVisibility(View.GONE);
		identifyTv.setVisibility(View.GONE);
		headerTv.setEllipsize(TextUtils.TruncateAt.END);
		// Plain name rows have no check mark, description or picture.
		if ( data.getType() == 0 ){
			selectImageIv.setVisibility(View.GONE);
			descTv.setVisibility(View.GONE);
			hasPicRl.setVisibility(View.GONE);
			headerTv.setText(data.getNames().get(i));
		} else if ( 1 == data.getType() ){
			selectImageIv.setVisibility(View.GONE);
			arrowImageIv.setVisibility(View.GONE);
			descTv.setVisibility(View.VISIBLE);
			descTv.setBackgroundResource(R.drawable.shape_rectangle_orange_all);
			descTv.setTextColor(context.getResources().getColor(R.color.white));
			headerTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			// mutate() gives this row its own copy of the background drawable, so setColor below
			// recolours only this label and not every view sharing the resource.
			GradientDrawable drawable  = (GradientDrawable) descTv.getBackground().mutate();
			if ( i < data.getDepartments().size() ){
				// 部门信息
				Department dp = (Department)getItem(i);
				userImageIv.setPlaceholder(R.drawable.bumen_mo);
				userImageIv.load(context,R.drawable.bumen_mo);
				headerTv.setText(dp.getName() + "(" + dp.getMember_count()+CommonUtils.getContext().getResources().getString(R.string.person_count));
				UCApplication ucApplication = (UCApplication) UCApplication.getAppContext();
				// The department whose id equals the signed-in user's account gets the all_members
				// label with colour 238,51,51; every other department gets the department label
				// with colour 255,102,0.
				if(ucApplication.getUserInfo().getAccount().equals(dp.get_id())){
					descTv.setText(CommonUtils.getContext().getResources().getString(R.string.all_members));
					drawable.setColor(Color.rgb(238,51,51));
				} else {
					descTv.setText(CommonUtils.getContext().getResources().getString(R.string.department));
					drawable.setColor(Color.rgb(255,102,0));
				}
			} else{
				// 群组
				Group group = (Group)getItem(i);
				// Group type 0 uses the group icon and any other value the pgroup icon; only type
				// 1 gets the project label, and every other group hides the label.
				userImageIv.setPlaceholder(group.getType() == 0 ? R.drawable.group: R.drawable.pgroup);
				userImageIv.load(context,group.getType() == 0 ? R.drawable.group:R.drawable.pgroup);
				headerTv.setText(group.getTitle() + "(" + group.getMember_count() + CommonUtils.getContext().getResources().getString(R.string.person_count));
				if(group.getType() == 1){
					descTv.setText(CommonUtils.getContext().getResources().getString(R.string.project));
					drawable.setColor(Color.rgb(0,170,238));
				}else{
					descTv.setVisibility(View.GONE);
				}
			}
		} else if ( 2 == data.getType() ){
			selectImageIv.setVisibility(View.GONE);
			arrowImageIv.setVisibility(View.GONE);
			Member member = data.getMembers().get(i);
			headerTv.setText(CommonUtils.getMemberDisplayName(member));
			descTv.setText(member.getSignature());
			// The avatar URL is built by FileTransferManager from the member's picture value and
			// is loaded as a thumbnail.
			String url = FileTransferManager.getInstance().getImageUrl(1, member.getPicture());
			userImageIv.loadWithThumbnail(context,Uri.parse(url),null);
			// Identity type 1 shows the group_owner_1 badge and type 2 the administrator badge;
			// any other value leaves the badge hidden as set above.
			if (member.getIdentityType() == 1) {
				identifyTv.setVisibility(View.VISIBLE);
				identifyTv.setText(CommonUtils.getContext().getResources().getString(R.string.group_owner_1));
				identifyTv.setBackgroundResource(R.drawable.solid_orange_conners_2);
			}else if (member.getIdentityType() == 2) {
				identifyTv.setVisibility(View.VISIBLE);
				identifyTv.setText(CommonUtils.getContext().getResources().getString(R.string.administrator));
				identifyTv.setBackgroundResource(R.drawable.solide_blue_conners_2);
			}
		} else if ( 3 == data.getType() ){
			selectImageIv.setVisibility(View.GONE);
			// Departments render as text-only rows with an arrow; members get a picture, a
			// signature and an optional check mark.
			if ( i < data.getDepartments().size() ){
				hasPicRl.setVisibility(View.GONE);
				descTv.setVisibility(View.GONE);
				arrowImageIv.setVisibility(View.VISIBLE);
				Department dp = (Department)getItem(i);
				headerTv.setText(dp.getName() + "(" + dp.getMember_count()+CommonUtils.getContext().getResources().getString(R.string.person_count));
			} else{
				hasPicRl.setVisibility(View.VISIBLE);
				descTv.setVisibility(View.VISIBLE);
				arrowImageIv.setVisibility(View.GONE);
				Member member = (Member)getItem(i);
				// With selectable set, the check image reflects member.isSelect(): gouhong when
				// selected, gouhui otherwise.
				if (selectable) {
					selectImageIv.setVisibility(View.VISIBLE);
					if (member.isSelect()) {
						selectImageIv.setImageResource(R.drawable.gouhong);
					} else {
						selectImageIv.setImageResource(R.drawable.gouhui);
					}
				}
				// Online state is a string stored in the config preferences under the member's
				// user id; it is compared with the computer_online and mobile_online texts, and
				// any other value, including no value, leaves both indicators hidden.
				String type = CommonUtils.getPrefString(context, "config", member.getUserid());
				if (CommonUtils.getContext().getResources().getString(R.string.computer_online).equals(type)) {
					imLinePhone.setVisibility(View.GONE);
					imLinePc.setVisibility(View.VISIBLE);
					imLinePc.setBackgroundResource(R.drawable.pc);
				} else if (CommonUtils.getContext().getResources().getString(R.string.mobile_online).equals(type)) {
					imLinePhone.setVisibility(View.VISIBLE);
					imLinePc.setVisibility(View.GONE);
					imLinePhone.setBackgroundResource(R.drawable.mobile);
				}
				headerTv.setText(CommonUtils.getMemberDisplayName(member));
				descTv.setText(member.getSignature());
				String url = FileTransferManager.getInstance().getImageUrl(1, member.getPicture());
				userImageIv.loadWithThumbnail(context,Uri.parse(url),null);
				if (member.getIdentityType() == 1) {
					identifyTv.setVisibility(View.VISIBLE);
					identifyTv.setText(CommonUtils.getContext().getResources().getString(R.string.group_owner_1));
					identifyTv.setBackgroundResource(R.drawable.solid_orange_conners_2);
				}else if (member.getIdentityType() == 2) {
					identifyTv.setVisibility(View.VISIBLE);
					identifyTv.setText(CommonUtils.getContext().getResources().getString(R.string.administrator));
					identifyTv.setBackgroundResource(R.drawable.solide_blue_conners_2);
				}
			}
		} 
		return viewHolder.getRootView();
	}
}
