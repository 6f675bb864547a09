/*
 * Builds the form for creating a voice room: a cover image, a name without spaces, a description,
 * one of twelve themes and a switch for pushing to fans. The cover flows from the permission-gated
 * album picker (request 102) to the crop screen (103) and then to the presenter's uploadImage,
 * whose url returns through showImageUploadResult into coverUrl. On start, loadRoomSetting answers
 * through showSetting, which fills the form from the server setting or, when that is null, from
 * the draft held by VoiceRoomManager. onStop writes the form back into that draft, and the start
 * button posts a CreateRoomEvent on the default EventBus.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.CreateRoomEvent;
import com.zenmelin.wanya.module.basic.WebViewActivity;
import com.zenmelin.wanya.module.basic.album.AlbumPicker;
import com.zenmelin.wanya.module.home.CropImageActivity;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.contract.VoiceRoomContract;
import com.zenmelin.wanya.module.voice.data.RoomInfo;
import com.zenmelin.wanya.module.voice.data.TagInfo;
import com.zenmelin.wanya.module.voice.presenter.VoiceRoomPresenter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.RoundedCornersTransform;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CreateVoiceRoomActivity extends WanYaBaseMvpActivity implements VoiceRoomContract.VoiceRoomActionView {

	private GridView themeGrid;
	private ThemeAdapter themeAdapter;
	private ImageView closeImage;
	private View startView;
	private RelativeLayout addCoverLayout;
	private ImageView coverImage;
	private EditText nameEdit;
	private EditText descriptionEdit;
	private TextView addPhotoPlus;
	private CheckBox pushCheckBox;

	/**
	 * Theme entries shared by the grid adapter, the start button, bindDraft and saveDraft.
	 * Selection always clears every entry before enabling one, so at most one is enabled;
	 * bindDraft can leave none enabled.
	 */
	private List<TagInfo> themes;
	private RequestOptions requestOptions;
	/**
	 * Remote url of the uploaded or drafted cover. While it is null or empty the start button
	 * refuses to post, and saveDraft stores it as it is.
	 */
	private String coverUrl;

	public static void start(Context context) {
		context.startActivity(new Intent(context, CreateVoiceRoomActivity.class));
	}

	@Override
	protected void initImmersionBar() {
		ImmersionBar.with(this)
				.titleBarMarginTop(R.id.close_iv)
				.init();
	}

	/**
	 * The presenter reports back to this view through showImageUploadResult and showSetting.
	 */
	public VoiceRoomPresenter createPresenter() {
		return new VoiceRoomPresenter(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_create_voice_room;
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		themeGrid = findViewById(R.id.voice_room_theme_gv);
		closeImage = findViewById(R.id.close_iv);
		startView = findViewById(R.id.begin_start);
		addCoverLayout = findViewById(R.id.add_cover_image_rl);
		coverImage = findViewById(R.id.voice_room_cover);
		nameEdit = findViewById(R.id.voice_room_name_edit);
		descriptionEdit = findViewById(R.id.voice_room_description_edit);
		addPhotoPlus = findViewById(R.id.add_photo_plus);
		pushCheckBox = findViewById(R.id.push_check_box);
		TextView voiceRoomRules = findViewById(R.id.voice_room_rule);
		TextView anchorAd = findViewById(R.id.anchor_ad);
		voiceRoomRules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebViewActivity.startImage(activity, "语音房用户使用规范", "http://www.app.example/live/role.html", false);
			}
		});
		anchorAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.startImage(activity, "主播招募", "http://www.app.example/live/broadcast.html", false);
			}
		});
	}

	@Override
	protected void initViews() {
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Room names may not contain spaces: strip them as they are typed
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any space is removed by splitting on it and joining the parts, so "ab c" becomes
				// "abc" and a trailing "ab " becomes "ab". The setText call fires this watcher
				// again, but the new text has no space, so it stops after one extra pass. The
				// cursor returns to start, where the edit began.
				if (s.toString().contains(" ")) {
					String[] parts = s.toString().split(" ");
					StringBuilder sb = new StringBuilder();
					for (String part : parts) {
						sb.append(part);
					}
					nameEdit.setText(sb.toString());
					nameEdit.setSelection(start);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Closing still runs onStop, so the form is kept as a draft.
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addCoverLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 102 is the request code that showAlbumPicker passes on, and it starts the pick,
				// crop (103) and upload chain in onActivityResult.
				VoiceRoomPermissions.withPermissionCheck(CreateVoiceRoomActivity.this, 102);
			}
		});
		startView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				String desc = descriptionEdit.getText().toString().trim();
				boolean pushFans = pushCheckBox.isChecked();

				// The cover is checked before the name. Description and theme are optional, and
				// theme stays null when no entry is enabled.
				if (TextUtils.isEmpty(coverUrl)) {
					ToastUtils.showCenter("请先上传房间封面");
					return;
				}
				if (TextUtils.isEmpty(name)) {
					ToastUtils.showCenter("请先输入房间名称");
					return;
				}
				String theme = null;
				for (TagInfo tagInfo : themes) {
					if (tagInfo.isEnabled()) {
						theme = tagInfo.getTagName();
						break;
					}
				}
				// No room is created here. The event goes to subscribers on the default bus, and
				// this activity stays open.
				org.greenrobot.eventbus.EventBus.getDefault().post(new CreateRoomEvent(8, name, desc, theme, pushFans, coverUrl));
			}
		});
		// theme grid
		themeAdapter = new ThemeAdapter(activity, new ThemeSelectListener() {
			@Override
			public void onThemeSelected(int selectIndex) {
				for (TagInfo tagInfo : themes) {
					tagInfo.setEnabled(false);
				}
				themes.get(selectIndex).setEnabled(true);
				themeAdapter.notifyDataSetChanged();
			}
		});
		themeGrid.setAdapter(themeAdapter);
		// The list is filled after the adapter is set and handed over by addAll. The adapter holds
		// the same TagInfo objects, so setEnabled on themes also changes what the grid shows.
		themes = new ArrayList<>();
		// The first theme is selected by default.
		themes.add(new TagInfo("闯关", true));
		themes.add(new TagInfo("拍卖", false));
		themes.add(new TagInfo("读文", false));
		themes.add(new TagInfo("脱口秀", false));
		themes.add(new TagInfo("活动", false));
		themes.add(new TagInfo("唱歌", false));
		themes.add(new TagInfo("音乐", false));
		themes.add(new TagInfo("游戏", false));
		themes.add(new TagInfo("情感", false));
		themes.add(new TagInfo("闲聊", false));
		themes.add(new TagInfo("执手", false));
		themes.add(new TagInfo("pia戏", false));
		themeAdapter.addAll(themes);
	}

	/**
	 * Only non-empty draft fields overwrite the form, and a null draft changes nothing. The cover
	 * is loaded with the rounded requestOptions, so these must already be set.
	 */
	private void bindDraft(RoomInfo draft) {
		if (draft == null) return;
		if (!TextUtils.isEmpty(draft.getCoverUrl())) {
			ImageLoader2.with(this)
					.load(draft.getCoverUrl())
					.placeholder(R.drawable.bg_voice_add_photo)
					.error(R.drawable.bg_voice_add_photo)
					.apply(requestOptions)
					.into(coverImage);
			coverUrl = draft.getCoverUrl();
			addPhotoPlus.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(draft.getRoomName())) {
			nameEdit.setText(draft.getRoomName());
			nameEdit.setSelection(draft.getRoomName().length());
		}
		// Themes are matched by name. If the draft's tag matches no entry, every theme is left
		// disabled and the start button posts a null theme.
		if (draft.getTagInfo() != null) {
			for (TagInfo tagInfo : themes) {
				tagInfo.setEnabled(false);
			}
			for (TagInfo tagInfo : themes) {
				if (tagInfo.getTagName().equals(draft.getTagInfo().getTagName())) {
					tagInfo.setEnabled(true);
					themeAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
		if (!TextUtils.isEmpty(draft.getTopic())) {
			descriptionEdit.setText(draft.getTopic());
		}
		// Any non-zero pushFans checks the box, for example 1 gives checked and 0 gives unchecked,
		// which mirrors the 1/0 written by saveDraft.
		pushCheckBox.setChecked(draft.getPushFans() == 0 ? false : true);
	}

	@Override
	protected void initData() {
		// Assigned before loadRoomSetting, because bindDraft and showImageUploadResult apply these
		// options when loading the cover.
		requestOptions = new RequestOptions();
		requestOptions = requestOptions.transform(new RoundedCornersTransform(5));
		((VoiceRoomPresenter) presenter).loadRoomSetting();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Handing the grant results to VoiceRoomPermissions lets the annotated permission methods
		// below run.
		VoiceRoomPermissions.onPermissionResult(this, requestCode, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. The 102/103 pair leads to an upload, while the 100/101
		// pair only reports a crop file that is missing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				// The picker is limited to one image, so only the first path is passed to the crop
				// screen.
				List<String> selectResult = data.getStringArrayListExtra("select_result");
				if (selectResult != null && selectResult.size() > 0) {
					CropImageActivity.start(this, selectResult.get(0), 101);
				} else {
					showToast("图像获取失败，请重试");
				}
			} else if (requestCode == 102) {
				List<String> selectResult = data.getStringArrayListExtra("select_result");
				if (selectResult != null && selectResult.size() > 0) {
					CropImageActivity.start(this, selectResult.get(0), 103);
				} else {
					showToast("图像获取失败，请重试");
				}
			} else if (requestCode == 101) {
				String crop = data.getStringExtra("crop_result");
				File cropFile = new File(crop);
				if (!cropFile.exists()) {
					showToast("图像获取失败");
				}
			} else if (requestCode == 103) {
				String crop = data.getStringExtra("crop_result");
				File cropFile = new File(crop);
				if (!cropFile.exists()) {
					showToast("图像获取失败");
				} else {
					// The loading dialog is dismissed in showImageUploadResult on both success and
					// failure.
					showLoading("图像处理中...");
					((VoiceRoomPresenter) presenter).uploadImage(cropFile);
				}
			}
		}
	}

	@Override
	public void showImageUploadResult(String url, String error) {
		// A null url marks a failed upload and the error text is shown. coverUrl is only
		// replaced on success, so an earlier cover survives a failed upload.
		if (url != null) {
			ImageLoader2.with(this)
					.load(url)
					.placeholder(R.drawable.bg_voice_add_photo)
					.error(R.drawable.bg_voice_add_photo)
					.apply(requestOptions)
					.into(coverImage);
			coverUrl = url;
			addPhotoPlus.setVisibility(View.GONE);
		} else {
			showToast(error);
		}
		// Runs on both branches, closing the dialog opened before uploadImage.
		dismissLoading();
	}

	@Override
	protected void onStop() {
		// Saved before super.onStop on every stop, including when the picker or crop screen covers
		// this activity and after finish.
		saveDraft();
		super.onStop();
	}

	private void saveDraft() {

		// The manager's existing RoomInfo is reused when there is one, so fields this form does
		// not edit are kept. Otherwise a new object is filled.
		RoomInfo roomInfo = VoiceRoomManager.getInstance().getRoomData();
		if (roomInfo == null) {
			roomInfo = new RoomInfo();
		}

		String name = nameEdit.getText().toString().trim();
		String desc = descriptionEdit.getText().toString().trim();

		roomInfo.setRoomName(name);
		roomInfo.setTopic(desc);
		// If no theme is enabled, setTagInfo is not called and a reused RoomInfo keeps its earlier
		// tag.
		for (TagInfo tagInfo : themes) {
			if (tagInfo.isEnabled()) {
				roomInfo.setTagInfo(tagInfo);
				break;
			}
		}
		roomInfo.setPushFans(pushCheckBox.isChecked() ? 1 : 0);
		roomInfo.setCoverUrl(coverUrl);
		VoiceRoomManager.getInstance().setRoomData(roomInfo);
	}

	@Override
	public void onReportResult(boolean success) {

	}

	@Override
	public void showSetting(RoomInfo roomInfo) {
		// The server setting takes priority, and the local draft is used only when none arrives.
		if (roomInfo == null) {
			bindDraft(VoiceRoomManager.getInstance().getRoomData());
		} else {
			bindDraft(roomInfo);
		}
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}


	// permission
	@NeedsPermission(value = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA})
	public void showAlbumPicker(int code) {
		// count(1) and single() allow one image, which matches the get(0) reads in
		// onActivityResult. code comes back as the request code.
		AlbumPicker.create()
				.count(1)
				.authority(AppHelper.buildPackageKey(this, "provider"))
				.camera(true)
				.single()
				.start(this, code);
	}

	@OnShowRationale(value = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA})
	public void showRationale(final PermissionRequest request) {
		DialogHelper.showConfirmDialog(this, "权限申请", "必须同意应用读写外部存储和拍照权限才能继续~", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// proceed continues the pending permission request after the user confirms.
				request.proceed();
				dialog.dismiss();
			}
		});
	}

	@OnPermissionDenied(value = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA
	})
	@OnNeverAskAgain(value = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA
	})
	public void showPermissionDenied() {
		// Shared by a plain denial and a "never ask again" denial.
		showToast("该功能需要的必要权限被拒绝，请在设置中赋予应用必要的权限");
	}


	/**
	 * Items are inflated from layout_voice_theme_item with the checkbox as the text view, so
	 * super.getView writes text into the checkbox, and the tag name then replaces that text.
	 */
	private static class ThemeAdapter extends ArrayAdapter<TagInfo> {

		private ThemeSelectListener listener;

		@SuppressLint({"CheckResult", "SetTextI18n"})
		@NonNull
		@Override
		public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final CheckBox checkBox = view.findViewById(R.id.voice_room_checkbox);
			TagInfo tagInfo = getItem(position);
			checkBox.setText(tagInfo.getTagName());
			// The old listener is removed before setChecked, so rebinding a recycled cell does not
			// fire a selection for a stale position.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(tagInfo.isEnabled());
			// A checked box cannot be clicked, so the user can't uncheck the only selection. The
			// theme changes only by choosing another one.
			checkBox.setClickable(!tagInfo.isEnabled());
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A new check calls onThemeSelected, which clears all entries, enables this
					// position and rebinds the grid.
					if (isChecked) {
						if (listener != null) {
							listener.onThemeSelected(position);
						}
						checkBox.setClickable(false);
					} else {
						checkBox.setClickable(true);
					}
				}
			});
			return view;
		}

		ThemeAdapter(@NonNull Context context, ThemeSelectListener listener) {
			super(context, R.layout.layout_voice_theme_item, R.id.voice_room_checkbox);
			this.listener = listener;
		}
	}

	public interface ThemeSelectListener {
		void onThemeSelected(int selectIndex);
	}
}
