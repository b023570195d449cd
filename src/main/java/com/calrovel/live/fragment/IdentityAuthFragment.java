/*
 * Collects a real name, ID-card number, phone number and one cropped ID photo, then submits them
 * for identity verification. Text watchers on the three fields switch the confirm button on and
 * off. The photo dialog calls back openCamera or openGallery, and their activity results go
 * through a crop step before the image is decoded and encoded into picturePayload. submitAuth
 * checks the fields in order and posts the request; the HTTP reply goes to the fragment's handler,
 * and doHandler finishes the activity on success. A photo must be cropped before submitAuth will
 * send.
 */
package com.calrovel.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.DialogCallback;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.PictureObtain;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.DialogchangHeadImage;
import com.calrovel.live.view.LoadingDialog;
import com.will.web.handle.HttpBusinessCallback;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class IdentityAuthFragment extends BaseFragment implements DialogCallback {
    @BindView(R.id.addPic)
    ImageView addPic;

    private PictureObtain pictureObtain;
    private Uri imageUri;
    // encoded ID photo, sent as "idimg"
    private String picturePayload = null;
    /**
     * Set only after the crop result has been decoded, encoded and loaded into the view;
     * submitAuth refuses to send while it is false.
     */
    private boolean picUploaded = false;

    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.relName)
    EditText relName;
    @BindView(R.id.strCdCard)
    EditText strCdCard;
    @BindView(R.id.strPhone)
    EditText strPhone;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;

    // request codes for camera, album and crop results
    private final static int TAKE_PHOTO_HEAD = 262;
    /**
     * Each code is passed to the picture helper and matched in onActivityResult, so the three must
     * stay distinct.
     */
    private final static int GET_PHOTO_FROM_ALBUM_HEAD = 263;
    private final static int CROP_PHOTO_HEAD = 264;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Inflating through a cloned inflater wrapped in AppTheme applies that theme to this
        // layout whatever the host activity's theme is.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(context);
        rootView = localInflater.inflate(R.layout.fragment_identityauth, container, false);
        // unbinder is released in onDestroyView, so the bound views are valid only between these
        // two calls.
        unbinder = ButterKnife.bind(this,rootView);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView){
        // On Lollipop and later the layout extends under a white status bar; on KitKat only the
        // translucent-status flag is added to the window attributes.
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(),R.color.white));
        } else if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        btnConfirm.setOnClickListener(this);
        addPic.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        pictureObtain = new PictureObtain();

        // Starts disabled; the watchers added below enable it once any of the three fields is
        // edited.
        btnConfirm.setEnabled(false);
        addInputWatcher(relName);
        addInputWatcher(strCdCard);
        addInputWatcher(strPhone);
    }

    private void addInputWatcher(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnConfirm.setBackgroundResource(R.color.color_ffd800);
                btnConfirm.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                btnConfirm.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() <= 0){
                    btnConfirm.setBackgroundResource(R.color.white);
                    btnConfirm.setEnabled(false);
                    btnConfirm.setTextColor(ContextCompat.getColor(getContext(),R.color.color_bdbdbd));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId() ){
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.btnConfirm:
                //提交审核
                submitAuth();
                break;
            case R.id.addPic:
                //上传图片
                DialogchangHeadImage<IdentityAuthFragment> dialogchangHeadImage = new DialogchangHeadImage();
                dialogchangHeadImage.show(getActivity(),this);
                break;
        }
    }


    /**
     * Checks stop at the first failure and show one toast: name, ID number, phone presence, phone
     * format via TCUtils, then the photo flag. For example, with every field filled but no photo
     * cropped, only the photo prompt appears and nothing is sent.
     */
    private void submitAuth(){
        String name = relName.getText().toString().trim();
        String cdcard = strCdCard.getText().toString().trim();
        String phone = strPhone.getText().toString().trim();
        if(name.isEmpty()){
            ToastUtils.show(getContext(),getString(R.string.identity_input_realname));
        }else if(cdcard.isEmpty()){
            ToastUtils.show(getContext(),getString(R.string.identity_input_cdcard));
        }else if(phone.isEmpty()){
            ToastUtils.show(getContext(),getString(R.string.identity_input_phone));
        }else if(!TCUtils.isPhoneNumber(phone)){
            ToastUtils.show(getContext(),getString(R.string.identity_input_phone_error));
        }else if(!picUploaded){
            ToastUtils.show(getContext(),getString( R.string.identity_updata_pic));
        }else{

            // The loading dialog is dismissed only in doHandler, after the reply has been parsed.
            LoadingDialog.getInstance().show(getActivity());

            HttpAction.getInstance().submitIdentity(AppConfig.IDENTITY_AUTH_URL, "idimg",
                    picturePayload, App.currentUser.uid,App.currentUser.token,
                    name,cdcard,phone,new HttpBusinessCallback(){

                @Override
                public void onResponse(String jsonResponse) {
                    super.onResponse(jsonResponse);
                    // The raw JSON string travels as the message object and is handled in
                    // doHandler under doVerifyUser.
                    handler.obtainMessage(doVerifyUser,jsonResponse ).sendToTarget();
                }
            });

        }
    }

    /**
     * Message code that ties the submit reply to its branch in doHandler.
     */
    private final static int doVerifyUser = 0x105;

    @Override
    public void doHandler(Message message) {
        super.doHandler(message);

        switch (message.what){
            case doVerifyUser:

                String json = message.obj.toString();
                CommonModel model = JsonUtil.getInstance().fromJson(json,new TypeToken<CommonModel>() {}.getType());
                LoadingDialog.getInstance().dismiss();
                // On failure, a server message containing "Lack Of Param Or Invalid" is replaced
                // by a localized string; any other message is shown as sent.
                if(HttpFunction.isSuccess(model.code)){
                    ToastUtils.show(getContext(),getString(R.string.identity_submitted));
                    getActivity().finish();
                }else{
                    if(model.message.contains("Lack Of Param Or Invalid")){
                        ToastUtils.show(getContext(),getString(R.string.identity_lack_of_param));
                    }else{
                        ToastUtils.show(getContext(),model.message);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the previous photo, payload and flag stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO_HEAD:
                    // For a camera shot the helper supplies the URI the photo was written to. A
                    // null URI shows the permission tips instead of cropping; otherwise the crop
                    // result returns under CROP_PHOTO_HEAD at 800 by 800.
                    imageUri = pictureObtain.getPhotoUri(getContext());
                    if(imageUri != null){
                        pictureObtain.notifyGallery(getActivity(), imageUri);
                        pictureObtain.cropPhoto(getActivity(), imageUri, CROP_PHOTO_HEAD, 800, 800);
                    }else{
                        ToastUtils.show(getContext(),getString(R.string.pression_tips));
                    }
                    break;
                case GET_PHOTO_FROM_ALBUM_HEAD:

                    if (data != null) {
                        // For an album pick, a new crop target is stored in imageUri and the
                        // picked image is cropped into it; the crop branch later reads that same
                        // imageUri.
                        imageUri = pictureObtain.createCropUri();
                        pictureObtain.cropImage(getActivity(), data.getData(), imageUri,
                                CROP_PHOTO_HEAD, 800, 800);
                    }

                    break;

                case CROP_PHOTO_HEAD:

                    // Both the camera and album paths leave the crop output in imageUri, so this
                    // branch depends on one of them having run first.
                    final String imgPath = pictureObtain.getPath(getActivity(), imageUri);

                    File file = new File(imgPath);

                    // If the cropped file is missing nothing changes, and the earlier photo state
                    // remains.
                    if(file.exists()){
                        try {
                            Bitmap bp = pictureObtain.decodeBitmap(imgPath);
                            picturePayload = pictureObtain.encodeBitmap(bp);

                            Glide.b(addPic.getContext()).a(imageUri)
                                    .a(new RoundedCornersTransformation(addPic.getContext(), 30, 0,
                                            RoundedCornersTransformation.CornerType.ALL))
                                    .a(DiskCacheStrategy.ALL).a(addPic);

                            // Set last: if decoding, encoding or the image load throws, the
                            // exception is only printed and picUploaded keeps its old value,
                            // though picturePayload may already hold the new encoding.
                            picUploaded = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void openCamera() {
        // The result comes back to onActivityResult under TAKE_PHOTO_HEAD.
        pictureObtain.takePhoto(getActivity(),TAKE_PHOTO_HEAD);
    }

    @Override
    public void openGallery() {
        // The picked image comes back to onActivityResult under GET_PHOTO_FROM_ALBUM_HEAD with its
        // URI in the intent data.
        pictureObtain.pickPhoto(getActivity(),GET_PHOTO_FROM_ALBUM_HEAD);
    }
}
