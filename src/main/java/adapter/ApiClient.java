/*
 * Maps each integer chat view type to the row layout resource used to draw it. Everything sits in
 * one static lookup with no state, and any type it does not know falls back to the
 * unsupported-message row.
 */
package adapter;

import com.telbetia.android.holly.uc.R;

/**
 * The row layout of each chat view type (see ChatMessageAdapter.getItemViewType). Even types of a pair
 * are the current user's messages, odd types (and 35/36) other users'; single types serve both.
 */
public class ApiClient {

    /**
     * Returns a layout id for a view type by a plain switch. For example, 33 gives the sent link
     * row and 35 its received counterpart, while any negative value or any value above 61 takes
     * the default.
     */
    public static int getLayoutResId(int viewType) {
        switch (viewType) {
            // Types 0 to 17 come in pairs, with the even number being the sent layout and the odd
            // number the received one, as with 0 and 1 for text.
            case 0: return R.layout.chat_row_message_text_item_send;
            case 1: return R.layout.chat_row_message_text_item_recv;
            case 2: return R.layout.chat_row_image_chat_item_send;
            case 3: return R.layout.chat_row_image_chat_item_recv;
            case 4: return R.layout.chat_row_file_chat_item_send;
            case 5: return R.layout.chat_row_file_chat_item_recv;
            case 6: return R.layout.chat_row_task_comment_item_send;
            case 7: return R.layout.chat_row_task_comment_item_recv;
            case 8: return R.layout.chat_row_task_chat_item_send;
            case 9: return R.layout.chat_row_task_chat_item_recv;
            case 10: return R.layout.chat_row_group_notice_renderer_send;
            case 11: return R.layout.chat_row_group_notice_renderer_recv;
            case 12: return R.layout.chat_row_notice_holder_send;
            case 13: return R.layout.chat_row_notice_holder_recv;
            case 14: return R.layout.chat_row_log_share_holder_send;
            case 15: return R.layout.chat_row_log_share_holder_recv;
            case 16: return R.layout.chat_row_comment_holder_send;
            case 17: return R.layout.chat_row_comment_holder_recv;
            // Type 18 uses one layout for both sides, which shifts the pairing. From 19 to 30 the
            // sent layout takes the odd number and the received layout the even one: 19 is a sent
            // sign-in and 20 a received sign-in.
            case 18: return R.layout.chat_row_document_comment_item_both;
            case 19: return R.layout.chat_row_sign_in_item_send;
            case 20: return R.layout.chat_row_sign_in_item_recv;
            case 21: return R.layout.chat_row_special_image_item_send;
            case 22: return R.layout.chat_row_special_image_item_recv;
            case 23: return R.layout.chat_row_followup_item_send;
            case 24: return R.layout.chat_row_followup_item_recv;
            case 25: return R.layout.chat_row_contract_comment_item_send;
            case 26: return R.layout.chat_row_contract_comment_item_recv;
            case 27: return R.layout.chat_row_comment_message_binder_send;
            case 28: return R.layout.chat_row_comment_message_binder_recv;
            case 29: return R.layout.chat_row_unsupported_holder_send;
            case 30: return R.layout.chat_row_unsupported_holder_recv;
            // Types 31 and 32 are single layouts. Types 33 and 34 are both sent layouts, with 35
            // and 36 their received forms, so each pair is split by two.
            case 31: return R.layout.chat_row_notice_item_both;
            case 32: return R.layout.chat_row_approve_item_both;
            case 33: return R.layout.chat_row_http_link_item_send;
            case 34: return R.layout.chat_row_http_chat_item_send;
            case 35: return R.layout.chat_row_http_link_item_recv;
            case 36: return R.layout.chat_row_http_chat_item_recv;
            // Types 37 to 40 each use one layout for both sides.
            case 37: return R.layout.chat_row_external_item_both;
            case 38: return R.layout.chat_row_system_chat_item_both;
            case 39: return R.layout.chat_row_approve_holder_both;
            case 40: return R.layout.chat_row_function_item_renderer_both;
            // Type 41 is the sent vote row and 42 the received one.
            case 41: return R.layout.chat_row_vote_holder_send;
            case 42: return R.layout.chat_row_vote_holder_recv;
            // Types 43 to 49 are seven single layouts, which brings the send-even, receive-odd
            // order back for 50 to 55.
            case 43: return R.layout.chat_row_multi_line_notice_renderer_both;
            case 44: return R.layout.chat_row_project_change_renderer_both;
            case 45: return R.layout.chat_row_notice_item2_both;
            case 46: return R.layout.chat_row_notice_message_binder_both;
            case 47: return R.layout.chat_row_worksheet_holder_both;
            case 48: return R.layout.chat_row_confirm_receipt_renderer_both;
            case 49: return R.layout.chat_row_revoke_item_both;
            case 50: return R.layout.chat_row_share_item_send;
            case 51: return R.layout.chat_row_share_item_recv;
            case 52: return R.layout.chat_row_reply_item_send;
            case 53: return R.layout.chat_row_reply_item_recv;
            case 54: return R.layout.chat_row_project_apply_holder_send;
            case 55: return R.layout.chat_row_project_apply_holder_recv;
            // Types 56 and 57 are single, then 58 is sent and 59 received.
            case 56: return R.layout.chat_row_apply_for_project_item_both;
            case 57: return R.layout.chat_row_staff_notice_item_both;
            case 58: return R.layout.chat_row_okr_comment_renderer_send;
            case 59: return R.layout.chat_row_okr_comment_renderer_recv;
            // Types 60 and 61 are single layouts and are the highest types handled.
            case 60: return R.layout.chat_row_message_holder_both;
            case 61: return R.layout.chat_row_rich_text_notice_renderer_both;
            // An unknown type gets the same layout as type 30, so the list still shows a row
            // instead of failing.
            default: return R.layout.chat_row_unsupported_holder_recv;
        }
    }
}
