/*
 * Compound input field. It inflates a layout holding a left icon, a ClearEditText, an optional
 * "more" icon and a password eye toggle. The XML constructors read custom attributes into fields,
 * and onFinishInflate applies them once the children are found. onFinishInflate runs only when
 * this view is itself inflated from XML, so with the one-argument constructor the child fields
 * stay unset. The integer edit type chooses the length limit, the input type and, for ID numbers,
 * a restricted key listener.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalrevex.base.reflection.Resource;

/**
 * icon edittext
 * <p>
 * 可以设置编辑框的Icon
 * 可设置更多按钮是否显示
 * <p>
 * 可以设置编辑框的输入类型
 * 身份证,手机号,姓名,密码等
 */
public class IconEditText extends FrameLayout {

    /**
     * 默认样式资源所在包名
     */
    public static final String RES_PACKAGE_NAME = "com.dalrevex.sdk";

    //默认样式
    private int mResourceId; //左侧图标资源id
    /**
     * Hint and content are applied as empty strings when null or empty.
     */
    private String mTextHint;//输入框提示内容
    private boolean mExpand;//扩展布局是否显示
    private String mTextContent;//文本内容
    private int mTextColor;//文本颜色
    private float mTextSize;//文本大小
    private String mDigits;//控制输入框输入内容的类型
    private int mEditType; //编辑框类型

    private ImageView mIvIetIcon;//左侧图标
    private ClearEditText mEtIetInput;//编辑框
    private ImageView mIvIetMore;//更多，用户添加扩展功能
    private ImageView mIvIetEye;//查看密码

    /**
     * Compared with the edit_input_type attribute. The attribute default 0 matches none of these
     * values, so it falls to the default branches, which give normal text and a 30-char limit.
     */
    private static final int INPUT_TYPE_ID_NUMBER = 1;//证件类型：身份证
    private static final int INPUT_TYPE_PHONE_NUMBER = INPUT_TYPE_ID_NUMBER + 1;//证件类型：手机号
    private static final int INPUT_TYPE_NAME = INPUT_TYPE_PHONE_NUMBER + 1;//证件类型：姓名
    private static final int INPUT_TYPE_PASSWORD = INPUT_TYPE_NAME + 1;//输入类型：密码

    public IconEditText(Context context) {
        super(context);
        inflateView(context);
    }

    public IconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        initTypeValue(context, attrs);
    }

    public IconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView(context);
        initTypeValue(context, attrs);
    }

    //加载布局
    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(Resource.getLayout(context, "union_view_icon_edittext"), this);
    }

    //设置属性
    private void initTypeValue(Context context, AttributeSet attrs) {
        // The styleable array is looked up first in the host app's package and then in the SDK
        // package. The package that is found is kept for every index lookup below, so the array
        // and its indices come from the same package.
        String packageName = context.getPackageName();
        int[] styleable = Resource.getStyleableArray(packageName, "UnionIconEditText");
        if (styleable == null || styleable.length < 1) {
            packageName = RES_PACKAGE_NAME;
            styleable = Resource.getStyleableArray(packageName, "UnionIconEditText");
        }
        TypedArray t = context.obtainStyledAttributes(attrs, styleable);

        // Falls back to the real-name icon when no settingIcon attribute is given.
        int resourceId = t.getResourceId(Resource.getStyleable(packageName, "UnionIconEditText_settingIcon"), Resource.getDrawable(context, "union_verified_real_name"));
        String textHint = t.getString(Resource.getStyleable(packageName, "UnionIconEditText_settingHint"));
        boolean expand = t.getBoolean(Resource.getStyleable(packageName, "UnionIconEditText_useExpand"), false);
        String textContent = t.getString(Resource.getStyleable(packageName, "UnionIconEditText_text"));
        int textColor = t.getColor(Resource.getStyleable(packageName, "UnionIconEditText_textColor"), getResources().getColor(Resource.getColor(context, "content_text_color_2f3b54")));
        // getDimension returns pixels; the fallback is 13sp in pixels.
        float textSize = t.getDimension(Resource.getStyleable(packageName, "UnionIconEditText_textSize"), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        String digits = t.getString(Resource.getStyleable(packageName, "UnionIconEditText_edit_digits"));
        int editType = t.getInt(Resource.getStyleable(packageName, "UnionIconEditText_edit_input_type"), 0);
        // Every attribute is read before this call, since the TypedArray must not be used once
        // recycled.
        t.recycle();

        this.mResourceId = resourceId;
        this.mExpand = expand;
        this.mTextContent = textContent;
        this.mTextColor = textColor;
        this.mTextSize = textSize;
        this.mTextHint = textHint;
        this.mDigits = digits;
        this.mEditType = editType;
    }

    //view加载完成
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvIetIcon = findViewById(Resource.getId(getContext(), "iv_iet_icon"));
        mEtIetInput = findViewById(Resource.getId(getContext(), "et_iet_input"));
        mIvIetMore = findViewById(Resource.getId(getContext(), "iv_iet_more"));
        mIvIetEye = findViewById(Resource.getId(getContext(), "iv_iet_eye"));
        // Called after the lookups above because each setup step needs the child views.
        // setEyeOnClickListener has no null check, so the layout must contain iv_iet_eye.
        setupIcon(mResourceId);
        setupEditText();
        setupExpand(mExpand);
        setEyeOnClickListener();
    }

    //设置icon
    public void setupIcon(int resId) {
        if (mIvIetIcon != null) {
            mIvIetIcon.setImageResource(resId);
            setupMoreIcon(mIvIetIcon);
        }
    }

    //设置更多按钮
    public void setupExpand(boolean show) {
        if (mIvIetMore != null) {
            mIvIetMore.setVisibility(show ? View.VISIBLE : View.GONE);
            // A hidden "more" icon is also disabled, so it takes no clicks.
            mIvIetMore.setEnabled(show);
            if (show) {
                setupMoreIcon(mIvIetMore);
            }
        }
    }

    /**
     * Shrinks the image view to half the drawable's intrinsic size, e.g. 48×48 becomes 24×24. It
     * needs the view to already hold a drawable.
     */
    private void setupMoreIcon(ImageView img) {
        Drawable drawable = img.getDrawable();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.width = width / 2;
        params.height = height / 2;
        // Requests layout on this container so the changed params take effect.
        requestLayout();
    }

    //设置input
    private void setupEditText() {
        if (mEtIetInput != null) {
            mEtIetInput.setTextColor(mTextColor);
            // mTextSize is already in pixels, hence COMPLEX_UNIT_PX instead of the default sp.
            mEtIetInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            mEtIetInput.setText(TextUtils.isEmpty(mTextContent) ? "" : mTextContent);
            //不使用全屏输入界面
            mEtIetInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            //hint
            SpannableString spannableHint = new SpannableString(TextUtils.isEmpty(mTextHint) ? "" : mTextHint);
            // The hint keeps the same size as the text, truncated to int pixels.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) mTextSize);
            spannableHint.setSpan(absoluteSizeSpan, 0, spannableHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEtIetInput.setHint(new SpannedString(spannableHint));
            // The length limit comes from the edit type, e.g. ID → 18, phone → 11.
            setLength(getLengthType(mEditType));
            setupInputType(mEditType);
            // Must follow setupInputType, because setInputType installs its own key listener and
            // would replace the ID-number listener.
            supportSetup(mEtIetInput);
        }
    }

    private void supportSetup(AppCompatEditText input) {
        if (mEditType == INPUT_TYPE_ID_NUMBER) {
            NumberKeyListener numberKeyListener = new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    // Only digits and x/X are accepted; any other key or pasted char is dropped.
                    return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 'X'};
                }

                @Override
                public int getInputType() {
                    // TextView takes its input type from the listener, so this keeps the
                    // visible-password keyboard for ID entry.
                    return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                }
            };
            input.setKeyListener(numberKeyListener);
        }
    }

    //设置输入框长度
    public void setLength(int maxLength) {
        if (mEtIetInput != null) {
            // setFilters replaces all existing filters, so calling this again drops any earlier
            // limit.
            InputFilter[] filter = {new InputFilter.LengthFilter(maxLength) {
            }};
            mEtIetInput.setFilters(filter);
        }
    }

    //设置输入框类型
    public void setInputType(int type) {
        // A later call to this replaces the key listener, including the ID-number one set up in
        // supportSetup.
        mEtIetInput.setInputType(type);
    }

    private void setupInputType(int editType) {
        int transformEditType = InputType.TYPE_CLASS_TEXT;
        switch (editType) {
            case INPUT_TYPE_ID_NUMBER:
                transformEditType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;//支持数字和英文小写x
                break;
            case INPUT_TYPE_PHONE_NUMBER:
                transformEditType = InputType.TYPE_CLASS_PHONE;
                break;
            case INPUT_TYPE_NAME:
                //姓名
                transformEditType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                break;
            case INPUT_TYPE_PASSWORD:
                transformEditType = InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            default:
                transformEditType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL;
        }
        setInputType(transformEditType);
    }

    //获取内容
    public String getContent() {
        // Leading and trailing whitespace is trimmed, so "  " returns "". This needs
        // onFinishInflate to have set mEtIetInput.
        return mEtIetInput.getText().toString().trim();
    }

    //设置文本
    public void setText(String text){
        mEtIetInput.setText(text);
    }
    //输入框内容是否为空
    public boolean emptyContent() {
        return TextUtils.isEmpty(getContent());
    }

    //设置光标位置
    public void setSelection() {
        // Places the cursor after the last char.
        mEtIetInput.setSelection(mEtIetInput.getText().toString().length());
    }

    //设置是否可以输入
    public void setEditTextEnabled(boolean enabled) {
        mEtIetInput.setEnabled(enabled);
        if (!enabled) {
            // Disabling also turns off ClearEditText's clear behaviour; enabling again calls no
            // counterpart here.
            mEtIetInput.setClearEditTextDisable();
        }
    }

    /**
     * Starts hidden, so the first tap on the eye shows the text.
     */
    private boolean pwdIsShow = false;

    //设置查看密码图标是否可见
    public void setupEye(boolean visibility) {
        mIvIetEye.setVisibility(visibility ? VISIBLE : GONE);
    }

    private void setEyeOnClickListener() {
        mIvIetEye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdIsShow = !pwdIsShow;
                if (pwdIsShow) {
                    mEtIetInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mIvIetEye.setImageResource(Resource.getDrawable(getContext(), "union_view_edittext_visible"));
                } else {
                    mEtIetInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvIetEye.setImageResource(Resource.getDrawable(getContext(), "union_view_edittext_invisible"));
                }
                // Changing the input type can move the cursor, so it is put back at the end.
                mEtIetInput.setSelection(mEtIetInput.getText().length());
            }
        });
    }

    public ClearEditText getEditText() {
        return mEtIetInput;
    }

    //获取不同输入内容的长度限制
    private int getLengthType(int inputType) {
        // Name and password share 25; any other value, including 0, gets 30.
        switch (inputType) {
            case INPUT_TYPE_ID_NUMBER:
                return 18;
            case INPUT_TYPE_PHONE_NUMBER:
                return 11;
            case INPUT_TYPE_NAME:
            case INPUT_TYPE_PASSWORD:
                return 25;
            default:
                return 30;
        }
    }
}
