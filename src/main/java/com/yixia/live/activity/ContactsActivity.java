package com.yixia.live.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.adapter.ContactsAdapter;
import com.yixia.live.adapter.ContactsAdapter.OnInviteClickListener;
import com.yixia.live.request.BindPhoneInfoRequest;
import com.yixia.live.bean.PhoneInfoBean;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.liveshow.R;
import com.yixia.zprogresshud.ProgressHud;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.base.recycler.OnLoadMoreListener;
import com.yixia.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.Encrypt;
import tv.garvoza.base.util.ResourceUtil;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import tv.garvoza.play.api.BindPhoneRequest;
import tv.garvoza.play.api.FollowPhoneAllRequest;

/**
 * Shows the device address book matched against server members. It uploads only numbers not
 * uploaded before, pages through the matches, and offers SMS invites and follow-all.
 */
public class ContactsActivity extends AppBaseActivity {

	private RecyclerView contactList;
	private ContactsAdapter adapter;
	private final int requestCode = 18;
	/**
	 * Only readLocalContacts sets this to 1. With an empty address book, syncLocalContacts then
	 * shows the no-permission layout.
	 */
	private int localLoaded = 0;
	/**
	 * Number to display name, read from the device. A repeated number keeps the last name read.
	 */
	private Map<String, String> phoneContacts = new HashMap<String, String>();
	/**
	 * Numbers already uploaded, persisted as JSON under "local" in the "contacts" preferences.
	 */
	private Map<String, String> localContacts = new HashMap<String, String>();
	/**
	 * Numbers to upload in this run.
	 */
	private Map<String, String> pendingContacts = new HashMap<String, String>();
	private SharedPreferences prefs;
	private PtrClassicFrameLayout refreshLayout;
	private LinearLayout noContactsLayout;
	private JsonApiRequest membersRequest;
	private int pageIndex;
	private int totalPages;
	private View lineView;
	private LinearLayout followAllLayout;
	private LinearLayout noQuanLayout;
	/**
	 * Created with the activity on the main thread, so the sync thread can use it to change views.
	 */
	private Handler emptyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			noQuanLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			followAllLayout.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected int getContentView() {
		return R.layout.activity_contacts;
	}

	@Override
	protected String setTitle() {
		return ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1455);
	}

	@Override
	protected boolean initData() {
		mHeadView.setLeftButton(tv.yixia.share.R.drawable.btn_back);

		adapter = new ContactsAdapter(context);
		contactList.setAdapter(adapter);
		contactList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
		});
		return true;
	}

	@Override
	protected void findView() {
		prefs = context.getSharedPreferences("contacts", Context.MODE_PRIVATE);
		refreshLayout = (PtrClassicFrameLayout) findViewById(tv.yixia.login.R.id.refresh_view);
		contactList = (RecyclerView) findViewById(android.R.id.list);
		lineView = findViewById(tv.garvoza.play.R.id.line);
		followAllLayout = (LinearLayout) findViewById(R.id.follow_all);
		noContactsLayout = (LinearLayout) findViewById(R.id.no_contacts);
		noQuanLayout = (LinearLayout) findViewById(R.id.no_quan);
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	protected void initView() {
		adapter.setHasMore(false);
		lineView.setVisibility(View.VISIBLE);
		followAllLayout.setVisibility(View.VISIBLE);

		// 6.0以上需要运行时权限
		checkContactsPermission();
	}

	/**
	 * Path for devices below API 23, where no runtime permission is asked. Any failure while
	 * reading shows the no-permission layout.
	 */
	private void readLocalContacts() {
		try {
			Cursor phone = context.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
			if (phone.getCount() > 0) {
				while (phone.moveToNext()) {
					String number = phone.getString(phone.getColumnIndex(Phone.NUMBER));// 手机号
					String displayName = phone.getString(phone.getColumnIndex(Phone.DISPLAY_NAME));// 联系人名字
					phoneContacts.put(number, displayName);
				}
			}
			phone.close();
			localLoaded = 1;
			syncLocalContacts();
		} catch (Exception e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
						emptyHandler.sendEmptyMessage(0);
						ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1941));
				}
			});
			e.printStackTrace();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	private void checkContactsPermission() {
		// 6.0以上需要运行时权限
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				// 没有授予权限
				requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, requestCode);
			} else {
				try {
					Cursor phone = context.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
					if (phone.getCount() > 0) {
						while (phone.moveToNext()) {
							String number = phone.getString(phone.getColumnIndex(Phone.NUMBER));// 手机号
							String displayName = phone.getString(phone.getColumnIndex(Phone.DISPLAY_NAME));// 联系人名字
							phoneContacts.put(number, displayName);
						}
					}
					phone.close();
					if (phoneContacts.size() <= 0) {
						refreshLayout.setVisibility(View.GONE);
						noContactsLayout.setVisibility(View.VISIBLE);
						lineView.setVisibility(View.GONE);
						followAllLayout.setVisibility(View.GONE);
					} else {
						syncLocalContacts();
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1941));
						}
					});
					e.printStackTrace();
				}
			}
		} else {
			// 低于6.0的直接获取通讯录
			readLocalContacts();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result, such as a cancelled request, leaves the screen unchanged.
		if (grantResults.length == 0) {
			return;
		}
		if (requestCode == this.requestCode && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			checkContactsPermission();
		} else {
			ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1941));
			noQuanLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			followAllLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void setListener() {
		adapter.setOnItemClickListener(contactList, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				PhoneInfoBean bean = (PhoneInfoBean) adapter.getItem(position);
				// Rows with isSort 0 or 1 do not open a member profile.
				if (bean.getIsSort() != 0 && bean.getIsSort() != 1) {
					LaunchHelper.openMemberInfo(context, bean.getMemberId());
				}
			}
		});
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadContactMembers(true);
			}
		});
		adapter.setLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadContactMembers(false);
			}
		});
		adapter.setListener(new OnInviteClickListener() {
			@Override
			public void onInviteClick(PhoneInfoBean bean) {
				sendSmsInvite(bean.getPhone(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2909) + APPConfigBean.getInstance().getDownload_url());
			}
		});
		followAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				followAll();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Runs off the main thread, so UI work goes through runOnUiThread or emptyHandler. With
	 * nothing stored, the whole book is uploaded. Otherwise only new numbers are uploaded. For
	 * example, book {A,B,C} and stored {A,B} upload {C}, and stored becomes {A,B,C}. If nothing is
	 * new, the first page loads at once; otherwise it loads after the upload succeeds.
	 */
	private void syncLocalContacts() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String localData = prefs.getString("local", "");
				if (!TextUtils.isEmpty(localData)) {
					Type type = new TypeToken<Map<String, String>>() {
					}.getType();
					localContacts = new Gson().fromJson(localData, type);
				}
				if ((phoneContacts.size() > 0 && localContacts.size() < 1)) {
					pendingContacts = phoneContacts;
					localContacts = phoneContacts;
					uploadContactsAsync(new Gson().toJson(pendingContacts));
				} else if ((phoneContacts.size() > 0 && localContacts.size() > 0)) {
					for (String key : phoneContacts.keySet()) {
						if (localContacts.get(key) == null) {
							pendingContacts.put(key, phoneContacts.get(key));
						}
					}
					if (pendingContacts.size() > 0) {
						uploadContactsAsync(new Gson().toJson(pendingContacts));
						localContacts.putAll(pendingContacts);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadContactMembers(true);

							}
						});
					}
				}
				// The stored set is written here whatever the upload result turns out to be.
				prefs.edit().putString("local", new Gson().toJson(localContacts)).commit();
				if (phoneContacts.size() <= 0 && localLoaded == 1) {
						emptyHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * uploadContacts shows a ProgressHud, so it must run on the UI thread.
	 */
	private void uploadContactsAsync(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				uploadContacts(json);
			}
		});
	}

	private void uploadContacts(String json) {
		final ProgressHud ph = new ProgressHud(context);
		ph.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2330));
		ph.show();
		new BindPhoneRequest() {
			@Override
			public void onFinish(boolean isSuccess, String errorMessage, Object resultInfo) {
				onResult(isSuccess, errorMessage, (String) resultInfo);
			}

			@Override
			public void onResult(boolean isSuccess, String errorMessage, String resultInfo) {
				if (isSuccess) {
					// This counts the whole address book, not just the batch sent. Above 50
					// contacts, the first page load and the hud dismissal wait 3 seconds.
					if (phoneContacts.size() <= 50) {
						loadContactMembers(true);
						ph.dismiss();
					} else {
						final Handler handler = new Handler();
						final Runnable r = new Runnable() {
							@Override
							public void run() {
								loadContactMembers(true);
								ph.dismiss();
							}
						};
						handler.postDelayed(r, 3 * 1000);
					}
				} else if (getResultCode() == 402) {
					ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1978));
					ph.dismiss();
				} else {
					ToastUtil.show(context, errorMessage);
					ph.dismiss();
				}
			}
		}.bindPhone(Encrypt.get519(json));
	}

	/**
	 * A non-null membersRequest means a load is in flight, and further calls are dropped until it
	 * finishes. Pages hold 20 rows. A pull refresh resets pageIndex to 0, and the pre-increment
	 * then requests page 1.
	 */
	private void loadContactMembers(boolean isPullRefresh) {
		if (membersRequest == null) {
			if (isPullRefresh) {
				pageIndex = 0;
			}
			membersRequest = new BindPhoneInfoRequest() {
				@Override
				public void onFinish(boolean isSuccess, String errorMessage, ResponseDataBean<PhoneInfoBean> responseDataBean) {
					onMembersResult(isSuccess, errorMessage, responseDataBean);
				}

				public void onMembersResult(boolean isSuccess, String errorMessage, ResponseDataBean<PhoneInfoBean> responseDataBean) {
					boolean hasMore = false;
					if (refreshLayout.isRefreshing()) {
						refreshLayout.refreshComplete();
					}
					// A refresh clears the list even when the request fails. totalPages changes
					// only on refresh.
					if (isPullRefresh) {
						adapter.clear();
						if (responseDataBean != null) {
							totalPages = responseDataBean.getTotalPage();
						}
					}
					if (isSuccess) {
						adapter.addAll(responseDataBean.getList());

						noContactsLayout.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);
						followAllLayout.setVisibility(View.VISIBLE);
					} else if (getResultCode() == 4006) {
						refreshLayout.setVisibility(View.GONE);
						noContactsLayout.setVisibility(View.VISIBLE);
						lineView.setVisibility(View.GONE);
						followAllLayout.setVisibility(View.GONE);
					} else if (getResultCode() == 503) {
						// Result code 503 re-reads the full address book and uploads all of it,
						// ignoring the stored set. Success then starts a fresh load.
						uploadAllContacts();
					} else {
						ToastUtil.show(context, errorMessage);
					}
					// For example, with totalPages 3, more loads after page 2 and none after page
					// 3.
					if (isSuccess && pageIndex < totalPages) {
						hasMore = true;
					}
					adapter.setHasMore(hasMore);
					adapter.notifyDataSetChanged();
					// Cleared last so the next refresh or load-more can start.
					membersRequest = null;
				}
			}.requestPhoneInfo(++pageIndex, 20, MemberBean.getInstance().getMemberid());
		}
	}
	
	/**
	 * A successful follow-all reloads the list from page 1.
	 */
	private void followAll() {
		final ProgressHud ph = new ProgressHud(context);
		ph.setMessage(ResourceUtil.getString(tv.garvoza.play.R.string.YXLOCALIZABLESTRING_3040));
		ph.show();
		
		new FollowPhoneAllRequest() {
			@Override
			public void onFinish(boolean isSuccess, String errorMessage, Object resultInfo) {
				onFollowResult(isSuccess, errorMessage, (String) resultInfo);
			}
			
			@Override
			public void onFollowResult(boolean isSuccess, String errorMessage, String resultInfo) {
				ph.dismiss();
				if (isSuccess) {
					loadContactMembers(true);
					ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2370));
				} else  {
					ToastUtil.show(context, errorMessage);
				}
			}
		}.followAll();
	}

	/**
	 * 发送短信邀请
	 * 
	 * @param phoneNumber
	 *            电话号码
	 * @param message
	 *            短信内容
	 */
	public void sendSmsInvite(String phoneNumber, String message) {
		// ACTION_SENDTO with an smsto: URI opens an SMS app addressed to the number, with
		// "sms_body" prefilled. The user still sends it.
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", message);
		startActivity(intent);
	}

	/**
	 * Adds to phoneContacts rather than replacing it, then uploads every entry.
	 */
	private void uploadAllContacts() {
		Cursor phone = context.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
		if (phone.getCount() > 0) {
			while (phone.moveToNext()) {
				String number = phone.getString(phone.getColumnIndex(Phone.NUMBER));// 手机号
				String displayName = phone.getString(phone.getColumnIndex(Phone.DISPLAY_NAME));// 联系人名字
				phoneContacts.put(number, displayName);
			}
		}
		phone.close();
		uploadContactsAsync(new Gson().toJson(phoneContacts));
	}
}
