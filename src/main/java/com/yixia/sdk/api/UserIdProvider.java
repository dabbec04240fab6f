/*
 * Supplies a device user id that is generated once, hashed and saved in the preference store along
 * with a version number. init loads the stored id when its saved version matches the current one.
 * Otherwise it derives a new id from the IMEI, serial number, MAC address or a random UUID, in
 * that order, and saves both values. getInstance lazily creates the one implementation.
 */
package com.yixia.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.common.crypto.HashUtil;
import com.yixia.common.storage.PreferenceStore;
import com.yixia.common.util.DeviceUtil;

import java.util.UUID;

public abstract class UserIdProvider {
	private static volatile UserIdProvider instance;

	public static UserIdProvider getInstance() {
		if (instance == null) {
			synchronized (UserIdProvider.class) {
				if (instance == null) {
					instance = new UserIdProviderImpl();
				}
			}
		}
		return instance;
	}

	public abstract UserIdProvider init(Context context);

	private static class UserIdProviderImpl extends UserIdProvider {
		private final String userIdKey = "key_user_id";
		private final String userIdVersionKey = "key_user_id_version";
		private final int userIdVersion = 1;

		private String userId;
		private String uuid = HashUtil.hash("uuid-" + UUID.randomUUID().toString());

		private UserIdProviderImpl() {
		}

		/**
		 * The first non-empty identifier wins and is prefixed with its source before hashing; a
		 * serial "ABC" hashes "sn-ABC". With a null context or no identifiers, a random UUID gives
		 * a different id on every call.
		 */
		private String generateUserId(Context context) {
			StringBuilder sb = new StringBuilder();
			if (context != null) {
				String key = DeviceUtil.PhoneInfo.getImei(context);
				// 先取imei
				if (!TextUtils.isEmpty(key)) {
					sb.append("imei-").append(key);
					return HashUtil.hash(sb.toString());
				}
				// 取序列号
				key = DeviceUtil.PhoneInfo.getSerialNumber(context);
				if (!TextUtils.isEmpty(key)) {
					sb.append("sn-").append(key);
					return HashUtil.hash(sb.toString());
				}
				// 取mac
				key = DeviceUtil.NetworkInfoFactory.getMacAddress(context);

				if (!TextUtils.isEmpty(key)) {
					sb.append("mac-").append(key);
					return HashUtil.hash(sb.toString());
				}
			}

			// 取uuid
			sb.append("uuid-").append(UUID.randomUUID().toString());
			return HashUtil.hash(sb.toString());
		}

		@Override
		public UserIdProvider init(Context context) {
			if (TextUtils.isEmpty(userId)) {
				PreferenceStore preferences = PreferenceStore.getInstance();
				preferences.init(context.getApplicationContext());
				// Locking on the constant key string serializes concurrent init calls around load
				// and save.
				synchronized (userIdKey) {
					// 只读取当前版本保存的userId
					if (preferences.getInt(userIdVersionKey, 0) == userIdVersion) {
						userId = preferences.getString(userIdKey, "");
					}

					if (TextUtils.isEmpty(userId)) {
						userId = generateUserId(context.getApplicationContext());
						// The id is saved before its version, and both are saved under the lock.
						preferences.save(userIdKey, userId);
						preferences.save(userIdVersionKey, userIdVersion);
					}
				}
			}
			return this;
		}
	}
}
