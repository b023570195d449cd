/*
 * Stand-in for the remote customer-service chat (a hosted chat service's SDK screen), which cannot be
 * had: a plain local chat page that CustomerserviceManager.openChat opens. It shows who is asking and
 * from which device, lets the user type messages, and answers each with a fixed notice that the
 * service is offline here. Nothing leaves the device.
 */
package customerservice;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceChatActivity extends Activity {
    public static final String EXTRA_UID = "cs_uid";
    public static final String EXTRA_NAME = "cs_name";
    public static final String EXTRA_AVATAR = "cs_avatar";
    public static final String EXTRA_PHONE = "cs_phone";
    public static final String EXTRA_TITLE = "cs_title";
    public static final String EXTRA_DEVICE = "cs_device";
    public static final String EXTRA_PLATFORM = "cs_platform";

    static final String OFFLINE_REPLY = "客服暂时不在线，您的留言已记录。";

    private final List<String> messages = new ArrayList<>();
    private LinearLayout messageList;
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(TextUtils.isEmpty(title) ? "客服" : title);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView header = new TextView(this);
        header.setPadding(24, 16, 24, 16);
        header.setText("用户 " + nonNull(getIntent().getStringExtra(EXTRA_NAME)) + "（ID " + nonNull(getIntent().getStringExtra(EXTRA_UID))
                + "）\n" + nonNull(getIntent().getStringExtra(EXTRA_DEVICE)) + "  " + nonNull(getIntent().getStringExtra(EXTRA_PLATFORM)));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scrollView = new ScrollView(this);
        messageList = new LinearLayout(this);
        messageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageList);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(this);
        final EditText input = new EditText(this);
        input.setHint("请输入您的问题");
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                addMessage(text, true);
                addMessage(OFFLINE_REPLY, false);
                input.setText("");
            }
        });
        inputBar.addView(send);
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        addMessage("您好，这里是" + getTitle() + "，请问有什么可以帮您？", false);
    }

    private void addMessage(String text, boolean mine) {
        messages.add(text);
        TextView view = new TextView(this);
        view.setPadding(24, 12, 24, 12);
        view.setGravity(mine ? Gravity.END : Gravity.START);
        view.setText(text);
        messageList.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
    }

    /** The messages shown, oldest first. */
    public List<String> getMessages() {
        return Collections.unmodifiableList(messages);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
