/*
 * Keeps a process-wide table of request URLs and an id/version pair in a preference store,
 * refreshes it from a remote config endpoint and tells observers when values are ready.
 * getInstance creates one implementation lazily. init sets up the store, loads the cached id pair
 * and starts a fetch. The JSON callback writes fetched keys to preferences and posts a message to
 * a main-looper handler, whose handleMessage reloads the id pair and notifies observers with true
 * for a remote update or false for cached or failed data. A failed fetch schedules another one
 * after five minutes, and getYxtIdAndVersion refetches once the data is more than a day old.
 */
package com.yixia.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.yixia.common.storage.PreferenceStore;
import com.yixia.common.util.ArrayUtil;
import com.yixia.common.util.Logger;
import com.yixia.http.RequestException;
import com.yixia.http.RequestFactory;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public abstract class AdConfigManager extends Observable {
	/**
	 * Double-checked locking: volatile makes the fully built instance visible to threads that skip
	 * the lock.
	 */
	private static volatile AdConfigManager instance;

	public static AdConfigManager getInstance() {
		if (instance == null) {
			synchronized (AdConfigManager.class) {
				if (instance == null) {
					instance = new AdConfigManagerImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * Every call runs init, but the implementation repeats its setup only when it has not run or
	 * the store is not ready.
	 */
	public static AdConfigManager getInstance(Context context) {
		return getInstance().init(context);
	}

	public abstract AdConfigManager init(Context context);

	public abstract void subscribe(Observer observer);

	public abstract String getUrl(ConfigKey... keys);

	public abstract Pair<String, String> getYxtIdAndVersion();

	private static class AdConfigManagerImpl extends AdConfigManager
			implements Handler.Callback {
		/**
		 * One day (24 * 60 * 60 * 1000 ms); getYxtIdAndVersion refetches once the last successful
		 * fetch is older than this.
		 */
		private final long cacheDurationMs = 86400000L;
		/**
		 * Five minutes; the delay before a retry after failureWhat.
		 */
		private final long retryDelayMs = 300000L;
		/**
		 * Two seconds; when no id pair is cached yet, observers are notified with stored values
		 * after this delay even if the request has not finished.
		 */
		private final long loadTimeoutMs = 2000L;

		private final int refreshWhat = 100;
		private final int cachedWhat = 101;
		private final int successWhat = 102;
		private final int failureWhat = 103;

		private String yxtId;
		private String yxtVersion;
		private boolean initialized = false;
		private boolean requesting = false;

		/**
		 * Updated only on a successful fetch. While it is 0, the age check in getYxtIdAndVersion
		 * always finds the data stale.
		 */
		private long lastFetchTime = 0;

		private Handler handler;

		private AdConfigManagerImpl() {
			// Bound to the main looper, so notifications, retries and retried fetches run on the
			// main thread whatever thread the network callback uses.
			handler = new Handler(Looper.getMainLooper(), this);
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case refreshWhat:
				fetchConfig();
				break;
			case cachedWhat:
			case successWhat:
				dispatchUpdate(msg.what == successWhat);
				break;
			case failureWhat:
				// Schedules a retry and still notifies, so waiting observers can fall back to
				// stored values.
				handler.sendEmptyMessageDelayed(refreshWhat, retryDelayMs);
				dispatchUpdate(false);
				break;
			}
			return true;
		}

		/**
		 * Reloads the id pair before notifying so observers see the stored values; without
		 * setChanged, Observable.notifyObservers does nothing.
		 */
		private void dispatchUpdate(boolean fromRemote) {
			loadYxtIds();
			setChanged();
			notifyObservers(fromRemote);
		}
		private void loadYxtIds() {
			yxtId = getValue(ConfigKey.ReqYXTId);
			yxtVersion = getValue(ConfigKey.ReqYXTVersion);
		}
		private void fetchConfig() {
			// Only one request runs at a time. The flag is cleared in onData, onError or a throw.
			if (!requesting) {
				requesting = true;
				// 从本地读取配置表,并通知使用者
				if (TextUtils.isEmpty(yxtId) || TextUtils.isEmpty(yxtVersion)) {
					handler.removeMessages(cachedWhat);
					handler.sendEmptyMessageDelayed(cachedWhat, loadTimeoutMs);
				}
				JsonResponseHandler jsonHandler = new JsonResponseHandler() {
					@Override
					public void onData(String uniqueKey, long size,
							JSONObject response) {

						try {
							// 请求成功
							if (response != null && response.has("data")) {
								final JSONObject data = response
										.optJSONObject("data");
								if (null == data || data.length() == 0) {
									throw new Exception("data is null");
								}

								// The id and version are dropped from the generic loop, so only
								// the version check below writes them.
								List<ConfigKey> enums = ArrayUtil
										.toList(ConfigKey.values());
								PreferenceStore preferences = getPrefs();
								if (!ArrayUtil.isEmpty(enums) && null != preferences) {
									enums.remove(ConfigKey.ReqYXTId);
									enums.remove(ConfigKey.ReqYXTVersion);

									// 仅当远程版本与本地不同时，更新本地的YXTId和YXTVersion
									if (data.has(ConfigKey.ReqYXTVersion.remoteKey) && data.has(ConfigKey.ReqYXTId.remoteKey)) {
										// Both keys are rewritten together only when the version
										// differs. For example, stored version "3" and remote "3"
										// leave the stored id untouched even if the remote id
										// differs.
										boolean yxtVersionChanged = !TextUtils.equals(getValue(ConfigKey.ReqYXTVersion), data.optString(ConfigKey.ReqYXTVersion.remoteKey));

										if(yxtVersionChanged) {
											preferences.put(ConfigKey.ReqYXTId.key, data.optString(ConfigKey.ReqYXTId.remoteKey));
											preferences.put(ConfigKey.ReqYXTVersion.key, data.optString(ConfigKey.ReqYXTVersion.remoteKey));
										}
									}

									for (ConfigKey configKey : enums) {
										if (!TextUtils
												.isEmpty(configKey.remoteKey)
												&& data.has(configKey.remoteKey)) {
											// valueType is the simple class name set in the enum
											// constructor. A type with no case here is skipped,
											// and every constant shown uses String.
											switch (configKey.valueType) {
											case "String":
												preferences
														.put(configKey.key,
																data.optString(configKey.remoteKey));
												break;
											case "Double":
												preferences
														.put(configKey.key, String
																.valueOf(data
																	.optDouble(configKey.remoteKey)));
												break;
											case "Long":
												preferences
														.put(configKey.key, data.optLong(configKey.remoteKey));
												break;
											case "Boolean":
												preferences
														.put(configKey.key, data.optBoolean(configKey.remoteKey));
												break;
											case "Integer":
												preferences
														.put(configKey.key, data.optInt(configKey.remoteKey));
												break;
											}
										}
									}
								}
							} else {
								throw new Exception("data is null");
							}
						} catch (Exception e) {
							// 数据无效，按解析失败处理
							Logger.logError(TAG, "onSuccess", e);
							// Invalid data goes through dispatchError, whose onError posts
							// failureWhat and clears requesting. The return skips the success
							// steps.
							dispatchError(uniqueKey, 102, 498, -1,
									e.getMessage());
							return;
						}
						// Only this path updates lastFetchTime, so a failed fetch leaves the cache
						// age unchanged.
						handler.sendEmptyMessage(successWhat);
						lastFetchTime = System.currentTimeMillis();
						requesting = false;
					}

					@Override
					public void onError(String uniqueKey, final int type,
							final int status, final int code,
							final String message) {
						handler.sendEmptyMessage(failureWhat);
						requesting = false;
					}
				};

				// Joins the stored domain and config path; with the defaults this is the domain
				// followed by "/v2/yxt_conf".
				String url = getUrl(ConfigKey.ReqDOMAIN, ConfigKey.ReqConfig);

				try {
					// Sends the current id pair as parameters. It may be empty or null before any
					// fetch has stored one.
					RequestFactory.getInstance().setParam("yxt_id", yxtId);
					RequestFactory.getInstance().setParam("yxt_ver", yxtVersion);
					RequestFactory.getInstance().request(url, 3,
							jsonHandler);
				} catch (RequestException e) {
					// 发送失败信息，通知订阅者
					requesting = false;
					// Observers hear of the failure only when no id pair is cached. With cached
					// ids, nothing is posted and no retry is scheduled.
					if (TextUtils.isEmpty(yxtId) || TextUtils.isEmpty(yxtVersion)) {
						jsonHandler.dispatchError(url, failureWhat, -1, -1,
								e.getMessage());
					}
				}
			}
		}

		private String getConfigString(String key, String defValue) {
			return getPrefs().getString(key, defValue);
		}

		private PreferenceStore getPrefs() {
			return PreferenceStore.getInstance();
		}

		@Override
		public AdConfigManager init(Context context) {
			PreferenceStore preferences = getPrefs();
			// Setup runs on the first call, and again whenever the store is missing or reports it
			// is not initialized.
			if (!initialized || preferences == null || !preferences.isInitialized()) {
				initialized = true;
				getPrefs().init(context.getApplicationContext());
				loadYxtIds();
				fetchConfig();
			}
			return this;
		}

		public String getValue(ConfigKey configKey) {
			// The enum's path is the default when nothing is stored, so before any fetch the URLs
			// come from the built-in paths and the id pair is an empty string.
			return getConfigString(configKey.key, configKey.path);
		}

		@Override
		public String getUrl(ConfigKey... keys) {
			if (ArrayUtil.isEmpty(keys)) {
				return "";
			} else {
				StringBuilder url = new StringBuilder();
				// Values are joined in argument order with no separator, so the domain key must
				// come first.
				for (ConfigKey configKey : keys) {
					url.append(getValue(configKey));
				}
				return url.toString();
			}
		}

		@Override
		public void subscribe(Observer observer) {
			// Observers arriving after the ids are known are called once with true and never
			// registered, so they get no later updates. Earlier observers stay registered.
			if (observer != null) {
				if (TextUtils.isEmpty(yxtId) || TextUtils.isEmpty(yxtVersion)) {
					addObserver(observer);
				} else {
					observer.update(this, true);
				}
			}
		}

		@Override
		public Pair<String, String> getYxtIdAndVersion() {
			Pair<String, String> pair = null;
			// Returns null and starts a fetch while no id pair is cached. With cached ids, the
			// pair is returned at once even when a refresh is started.
			if (TextUtils.isEmpty(yxtVersion) || TextUtils.isEmpty(yxtId)) {
				fetchConfig();
			} else {
				if (System.currentTimeMillis() - lastFetchTime > cacheDurationMs) {
					fetchConfig();
				}
				pair = Pair.create(yxtId, yxtVersion);
			}
			return pair;
		}
	}

	/**
	 * Each constant maps a preference key (key) to a field of the remote data object (remoteKey).
	 * path is the default value, and valueType is the simple class name that chooses how the field
	 * is stored.
	 */
	public enum ConfigKey {
		/**
		 * key: 本地key值
		 */
		ReqDOMAIN("req_domain", "domain", "https://api-e.adservice.example", "host地址", String.class),
		ReqGetAd("req_get_ad", "get_ad", "/v2/ad/getad", "硬广请求接口", String.class),
		ReqFilmAd("req_film_ad", "film_ad", "/v2/ad/filmad", "贴片广告", String.class),
		ReqAds("req_ads", "ads", "/v2/ads", "批量获取广告接口", String.class),
		ReqYxtView("req_yxt_view", "yxt_view", "/v2/yxt_view", "统一广告获取接口", String.class),
		ReqReport("req_report", "report", "/v2/yxt_stats", "上报接口", String.class),
		ReqConf("req_conf", "ad_config", "/v2/load_conf","秒拍广告配置",String.class),
		ReqYXTId("req_yxt_id", "yxt_id", "", "id", String.class),
		ReqYXTVersion("req_yxt_ver", "yxt_ver", "", "version", String.class),
		ReqConfig("req_config", "config", "/v2/yxt_conf", "配置", String.class);

		public String key;
		public String remoteKey;
		public String path;
		public String label;
		public String valueType;

		ConfigKey(String key, String remoteKey, String path, String label,
				Class<?> valueType) {
			this.key = key;
			this.remoteKey = remoteKey;
			this.path = path;
			this.label = label;
			// Keeps only the simple name, e.g. String.class becomes "String", which matches the
			// switch cases in onData.
			this.valueType = valueType.getSimpleName();
		}
	}
}
