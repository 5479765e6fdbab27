/*
 * Restores chat history missed during a long absence by querying the IM server through Retrofit
 * and writing the results into the Hyphenate local message store. saveLastLoginTime stores a
 * timestamp through SPUtil, and recovery compares it with the current time; only after a gap of at
 * least three days does it build an hourly time window and call getOfflineMessages. That method
 * asks the server which single and group conversations were active in the window, fetches every
 * page of each on the IO scheduler, tags each page with its chat type and hands it to
 * importMessages. importMessages turns each payload into an EMMessage, starts its downloads, saves
 * it and posts a RefreshMessageEvent. recovery has to run before saveLastLoginTime at a new login,
 * because saving first would shrink the gap to nearly zero and skip recovery.
 */
package com.aldemex.msedu.im;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.utils.DownloadUtil;
import com.hyphenate.util.PathUtil;
import com.aldemex.msedu.im.model.ActiveConversationResponse;
import com.aldemex.msedu.im.model.IMApi;
import com.aldemex.msedu.im.model.IMResult;
import com.aldemex.msedu.im.model.IMRetrofitService;
import com.aldemex.msedu.im.model.Message;
import com.aldemex.msedu.im.model.MessageResponse;
import com.aldemex.msedu.im.model.network.IMDefaultDisposableObserver;
import com.aldemex.msedu.model.bean.event.RefreshMessageEvent;
import com.aldemex.msedu.model.http.exception.BizException;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no instance state; the only shared state is the preference entry under
 * LAST_LOGIN_TIMESTAMP, written by saveLastLoginTime and read by recovery.
 */
public class OfflineMessageHelper {

    /**
     * Preference key whose value is a wall-clock time in epoch milliseconds.
     */
    private static final String LAST_LOGIN_TIMESTAMP = "LAST_LOGIN_TIMESTAMP";

    /**
     * Overwrites the stored time with now, so any later recovery measures its gap from this call.
     */
    public static void saveLastLoginTime() {
        SPUtil.put(LAST_LOGIN_TIMESTAMP, new Date().getTime());
    }

    /**
     * Returns 0 when nothing has been stored yet, which recovery treats as a first login and
     * skips.
     */
    private static long getLastLoginTime() {
        return SPUtil.getLong(LAST_LOGIN_TIMESTAMP, 0);
    }

    public static void recovery(Context context) {
        // The threshold is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in an int.
        // For example, a last login 10 days ago passes the check, a last login 2 days ago does
        // nothing, and a stored 0 never passes.
        long lastLoginTime = getLastLoginTime();
        long currentTime = new Date().getTime();
        // 长时间未登陆，才需要去获取离线消息
        if (lastLoginTime != 0 && (currentTime - lastLoginTime) >= 3 * 24 * 60 * 60 * 1000) {
            LogUtil.i("长时间未登陆，开始恢复离线期间的聊天数据");
            // 这个时间作为API查询的结束时间
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // The Locale only affects calendar rules such as the first day of week; the time zone
            // stays the device default.
            calendar.setTimeInMillis(currentTime);
            // 这个时间作为API查询的起始时间，只允许查3个月以内的离线消息
            calendar.add(Calendar.MONTH, -3);
            // Calendar clamps the day when the target month is shorter, so 31 May minus three
            // months gives the last day of February.
            long creationTimeLimit = calendar.getTimeInMillis();

            // 如果上次登陆的时间，大于三个月之前，则以三个月为查询起始时间，否则，以上次登陆为起始时间。
            long creationTime = lastLoginTime;
            // Worked case: a last login 10 days ago is newer than the limit and is kept; a last
            // login 5 months ago is older and is moved up to exactly three months ago.
            if (creationTime < creationTimeLimit) {
                creationTime = creationTimeLimit;
            }

            // Both ends are truncated to the hour, so a start of 14:59 becomes "…14" and messages
            // from 14:00 on can be included again.
            getOfflineMessages(context, TimeUtil.getFormatTimeFromTimestamp(creationTime, "yyyyMMddHH"), TimeUtil.getCurrentTime("yyyyMMddHH"));
        }
    }


    /**
     * 开始恢复离线期间聊天会话的数据
     *
     * @param startTime 格式，yyyyMMddHH，如2017110214
     * @param endTime   格式，yyyyMMddHH，如2017110214
     */
    private static void getOfflineMessages(Context context, String startTime, String endTime) {
        // userId and currentUser both read the same current Hyphenate user; they must be final to
        // be captured by the anonymous functions below.
        final String userId = EMClient.getInstance().getCurrentUser();
        final IMApi api = IMRetrofitService.getInstance().getApi();
        final String currentUser = EMClient.getInstance().getCurrentUser();
        // The first request returns the lists of partner user ids and group ids that had traffic
        // between startTime and endTime.
        api.getActiveConversation(userId, startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<ActiveConversationResponse, ObservableSource<MessageResponse>>() {
                    // Builds one stream of message pages from the two lists; a list that is null
                    // or empty contributes nothing.
                    @Override
                    public ObservableSource<MessageResponse> apply(ActiveConversationResponse activeConversationResponse) throws Exception {
                        List<String> users = activeConversationResponse.getUsers();
                        List<String> groups = activeConversationResponse.getGroups();
                        LogUtil.d("getOfflineMessages, users:" + users + ", groups:" + groups);
                        Observable<MessageResponse> singleChatObservable = null;
                        Observable<MessageResponse> groupChatObservable = null;
                        // Each partner user becomes its own inner stream, so a failure for one
                        // user does not stop the others.
                        if (users != null && users.size() > 0) {
                            singleChatObservable = Observable
                                    .fromIterable(users)
                                    .flatMap(new Function<String, ObservableSource<MessageResponse>>() {

                                        // Page size requested for every page of this user's chat,
                                        // including the first; the server's page total depends on
                                        // it.
                                        final int pageSize = 5;

                                        @Override
                                        public ObservableSource<MessageResponse> apply(final String username) throws Exception {
                                            // Page 1 is fetched first because its page total
                                            // decides how many further requests follow.
                                            return api.getChatMessages(currentUser, username, startTime, endTime, 1, pageSize)
                                                    .flatMap(new Function<MessageResponse, ObservableSource<MessageResponse>>() {
                                                        @Override
                                                        public ObservableSource<MessageResponse> apply(MessageResponse messageResponse) throws Exception {
                                                            // A non-zero code becomes a BizException. It
                                                            // ends this conversation only (see
                                                            // onErrorResumeNext below).
                                                            if (messageResponse.getCode() != 0) {
                                                                throw new BizException(messageResponse.getCode(), messageResponse.getDesc());
                                                            }
                                                            // Worked case: a page total of 4 gives range(2, 3),
                                                            // i.e. pages 2, 3 and 4; a total of 0 or 1 emits
                                                            // page 1 alone.
                                                            int totalPage = messageResponse.getPageTotal();
                                                            if (totalPage > 1) {
                                                                // flatMap subscribes to the page requests without
                                                                // waiting for earlier ones, so pages of one
                                                                // conversation can arrive out of order and
                                                                // interleaved with other conversations. Only page 1
                                                                // goes through the code check above; later pages
                                                                // reach the observer with their code unchanged.
                                                                Observable<MessageResponse> observable = Observable.range(2, totalPage - 1)
                                                                        .flatMap(new Function<Integer, ObservableSource<MessageResponse>>() {
                                                                            @Override
                                                                            public ObservableSource<MessageResponse> apply(Integer pageNum) throws Exception {
                                                                                return api.getChatMessages(currentUser, username, startTime, endTime, pageNum, pageSize);
                                                                            }
                                                                        });
                                                                // Page 1 is emitted as well as the later pages,
                                                                // because importMessages needs the messages it
                                                                // already carries.
                                                                return Observable.just(messageResponse).mergeWith(observable);
                                                            } else {
                                                                return Observable.just(messageResponse);
                                                            }
                                                        }
                                                    }).map(new Function<MessageResponse, MessageResponse>() {
                                                        @Override
                                                        public MessageResponse apply(MessageResponse messageResponse) throws Exception {
                                                            // Set on every page of this stream, including pages
                                                            // 2 and later, so importMessages can give each
                                                            // EMMessage the single-chat type.
                                                            messageResponse.setChatType(EMMessage.ChatType.Chat);
                                                            return messageResponse;
                                                        }
                                                    }).onErrorResumeNext(Observable.<MessageResponse>empty());
                                        }
                                    });
                        }

                        // Group conversations follow the same paging pattern as single chats but
                        // call getGroupMessages, which takes no current user.
                        if (groups != null && groups.size() > 0) {
                            groupChatObservable = Observable
                                    .fromIterable(groups)
                                    .flatMap(new Function<String, ObservableSource<MessageResponse>>() {

                                        // Same page size as for single chats.
                                        final int pageSize = 5;

                                        @Override
                                        public ObservableSource<MessageResponse> apply(final String groupId) throws Exception {
                                            // onErrorResumeNext at the end of this chain drops an
                                            // errored group quietly: pages already emitted stay
                                            // imported, while the remaining pages of that group
                                            // are lost.
                                            return api.getGroupMessages(groupId, startTime, endTime, 1, pageSize)
                                                    .flatMap(new Function<MessageResponse, ObservableSource<MessageResponse>>() {
                                                        @Override
                                                        public ObservableSource<MessageResponse> apply(MessageResponse messageResponse) throws Exception {
                                                            // Only page 1 is checked here; its failure ends this
                                                            // group's stream through onErrorResumeNext.
                                                            if (messageResponse.getCode() != 0) {
                                                                throw new BizException(messageResponse.getCode(), messageResponse.getDesc());
                                                            }
                                                            int totalPage = messageResponse.getPageTotal();
                                                            if (totalPage > 1) {
                                                                Observable<MessageResponse> observable = Observable.range(2, totalPage - 1)
                                                                        .flatMap(new Function<Integer, ObservableSource<MessageResponse>>() {
                                                                            @Override
                                                                            public ObservableSource<MessageResponse> apply(Integer pageNum) throws Exception {
                                                                                return api.getGroupMessages(groupId, startTime, endTime, pageNum, pageSize);
                                                                            }
                                                                        });
                                                                return Observable.just(messageResponse).mergeWith(observable);
                                                            } else {
                                                                return Observable.just(messageResponse);
                                                            }
                                                        }
                                                    })
                                                    .map(new Function<MessageResponse, MessageResponse>() {
                                                        @Override
                                                        public MessageResponse apply(MessageResponse messageResponse) throws Exception {
                                                            messageResponse.setChatType(EMMessage.ChatType.GroupChat);
                                                            return messageResponse;
                                                        }
                                                    }).onErrorResumeNext(Observable.<MessageResponse>empty());
                                        }
                                    });
                        }
                        // Merging lets single and group pages run side by side rather than one
                        // list after the other.
                        if (singleChatObservable != null && groupChatObservable != null) {
                            return singleChatObservable.mergeWith(groupChatObservable);
                        }
                        if (singleChatObservable != null) {
                            return singleChatObservable;
                        }
                        if (groupChatObservable != null) {
                            return groupChatObservable;
                        }
                        // Neither list had entries, so the stream completes at once without
                        // calling onSuccess.
                        return Observable.empty();
                    }
                })
                .subscribe(new IMDefaultDisposableObserver<MessageResponse>(context) {

                    // Each page passes through here before the base observer decides which
                    // callback to invoke.
                    @Override
                    public void onNext(IMResult result) {
                        // Message pages succeed with code 0 (as checked above), not the 201 of this observer.
                        if (result != null && result.getCode() == 0) {
                            // Only a code of 0 is changed; any other code is passed to the base
                            // observer unchanged.
                            result.setCode(201);
                        }
                        super.onNext(result);
                    }

                    @Override
                    protected void onSuccess(MessageResponse data) throws Exception {
                        // Called once per page, not once per conversation, so a conversation of 4
                        // pages triggers 4 imports.
                        int totalPage = data.getPageTotal();
                        List<Message> list = data.getMessages();
                        LogUtil.d("getOfflineMessages, totalPage:" + totalPage + ", list:" + list);
                        // 开始导入消息
                        importMessages(data.getChatType(), list);

                    }

                    // No handling is added here; only whatever the base observer does for a
                    // business error takes place.
                    @Override
                    protected void onBusinessError(int code, String desc) throws Exception {
                    }

                    // Likewise, a network or other failure gets no extra handling beyond the base
                    // observer.
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    }
                });
    }

    /**
     * Runs on an IO scheduler thread, because of observeOn above, so the saves and the EventBus
     * post below happen off the main thread.
     */
    private static void importMessages(EMMessage.ChatType chatType, List<Message> list) {
        String currentUser = EMClient.getInstance().getCurrentUser();
        // Each server message can carry several payloads, and each payload becomes its own
        // EMMessage with the same id, sender, target and time.
        for (Message msg : list) {
            String source = msg.getSource();
            String target = msg.getTarget();
            List<Message.Payload> payloads = msg.getPayload();
            // A message with no payloads is skipped and nothing is saved for it.
            if (payloads == null || payloads.size() == 0) {
                continue;
            }
            // Decides whether the local copy is built as an outgoing or an incoming message; it
            // compares against the user read at the start of this call.
            boolean sentBySelf = source.equals(currentUser);
            for (Message.Payload payload : payloads) {
                EMMessage message = null;
                // The type codes map as 1 text, 2 image, 3 voice, 4 video and 5 file; any other
                // code leaves message null and the payload is skipped below.
                switch (payload.getType()) {
                    // Text needs no download; the body holds the whole content.
                    case 1: {
                        Message.PayloadText payloadText = (Message.PayloadText) payload;
                        if (sentBySelf) {
                            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        } else {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                        }
                        EMTextMessageBody body = new EMTextMessageBody(payloadText.getText());
                        message.addBody(body);
                        break;
                    }

                    // Both local paths get fresh random names in the image directory, so
                    // re-importing never reuses or overwrites an existing file.
                    case 2: {
                        Message.PayloadImg payloadImg = (Message.PayloadImg) payload;
                        if (sentBySelf) {
                            message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                        } else {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                        }
                        File file = new File(PathUtil.getInstance().getImagePath(), UUID.randomUUID().toString() + ".jpg");
                        File thumbFile = new File(PathUtil.getInstance().getImagePath(), UUID.randomUUID().toString() + ".jpg");
                        EMImageMessageBody body = new EMImageMessageBody(file, thumbFile);
                        // The full image URL also serves as the thumbnail URL, so the thumbnail
                        // download fetches the full image.
                        body.setRemoteUrl(payloadImg.getUrl());
                        body.setThumbnailUrl(payloadImg.getUrl());
                        body.setFileName(payloadImg.getFilename());
                        body.setFileLength(payloadImg.getFileLength());
                        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.PENDING);
                        message.addBody(body);
                        break;
                    }

                    // Voice files get a random .amr name in the voice directory; the length from
                    // the payload is given to the body as its duration.
                    case 3: {
                        Message.PayloadAudio payloadAudio = (Message.PayloadAudio) payload;
                        if (sentBySelf) {
                            message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                        } else {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
                        }
                        final File voice = new File(PathUtil.getInstance().getVoicePath(), UUID.randomUUID().toString() + ".amr");
                        // The local file does not exist yet; it is only the target that the
                        // download below fills.
                        EMVoiceMessageBody body = new EMVoiceMessageBody(voice, payloadAudio.getLength());
                        body.setFileName(payloadAudio.getFilename());
                        body.setFileLength(payloadAudio.getFileLength());
                        body.setRemoteUrl(payloadAudio.getUrl());
                        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.PENDING);
                        message.addBody(body);
                        break;
                    }

                    // Video keeps the clip in the video directory but its thumbnail in the image
                    // directory, each under a random name.
                    case 4: {
                        Message.PayloadVideo payloadVideo = (Message.PayloadVideo) payload;
                        if (sentBySelf) {
                            message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
                        } else {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.VIDEO);
                        }
                        File file = new File(PathUtil.getInstance().getVideoPath(), UUID.randomUUID().toString() + ".mp4");
                        File thumbFile = new File(PathUtil.getInstance().getImagePath(), UUID.randomUUID().toString() + ".jpg");
                        // Unlike the other file types, this body is built from absolute path
                        // strings, with the duration and size passed in directly.
                        EMVideoMessageBody body = new EMVideoMessageBody(file.getAbsolutePath(), thumbFile.getAbsolutePath(), payloadVideo.getLength(), payloadVideo.getFileLength());
                        body.setFileName(payloadVideo.getFilename());
                        body.setFileLength(payloadVideo.getFileLength());
                        body.setRemoteUrl(payloadVideo.getUrl());
                        // The thumbnail comes from its own URL, unlike images, which reuse the
                        // full URL.
                        body.setThumbnailUrl(payloadVideo.getThumb());
                        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.PENDING);
                        message.addBody(body);
                        break;
                    }

                    // A file payload keeps the original server filename on the body for display,
                    // while the local path uses the sanitized name built below.
                    case 5: {
                        Message.PayloadFile payloadFile = (Message.PayloadFile) payload;
                        if (sentBySelf) {
                            message = EMMessage.createSendMessage(EMMessage.Type.FILE);
                        } else {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.FILE);
                        }
                        // Only the base name of the server filename is used for the local file, so
                        // it stays inside the file directory, after a random UUID so that two files
                        // of one name never overwrite each other. Example: "../../docs/a.pdf" is
                        // stored as "<uuid>_a.pdf". An empty name, ".", ".." or a missing name
                        // leaves the UUID alone.
                        String filename = UUID.randomUUID().toString();
                        if (!TextUtils.isEmpty(payloadFile.getFilename())) {
                            String baseName = new File(payloadFile.getFilename()).getName();
                            if (!TextUtils.isEmpty(baseName) && !".".equals(baseName) && !"..".equals(baseName)) {
                                filename = filename + "_" + baseName;
                            }
                        }
                        // The file exists only as a target path until the download below
                        // completes.
                        File file = new File(PathUtil.getInstance().getFilePath(), filename);
                        EMFileMessageBody body = new EMNormalFileMessageBody(file);
                        // The body still shows the unchanged server name, including any directory
                        // parts, even though the local name was stripped.
                        body.setFileName(payloadFile.getFilename());
                        body.setFileLength(payloadFile.getFileLength());
                        body.setRemoteUrl(payloadFile.getUrl());
                        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.PENDING);
                        message.addBody(body);
                        break;
                    }
                }

                // Reached for unknown payload types, so they are neither saved nor downloaded.
                if (message == null) {
                    continue;
                }
                // The chat type comes from the page tag set in getOfflineMessages, not from the
                // message itself.
                message.setChatType(chatType);
                // Reusing the server id keeps the local copy matched to the server record; all
                // payloads of one message share this id.
                message.setMsgId(msg.getMsgId());
                message.setFrom(source);
                message.setTo(target);

                // Server time is used for both the message and local time, so imported messages
                // sort at their original time, not at the time of import.
                message.setMsgTime(msg.getTimestamp());
                message.setLocalTime(msg.getTimestamp());
                // Marked as delivered, so outgoing copies are not treated as pending sends.
                message.setStatus(EMMessage.Status.SUCCESS);

                // Ext keys become message attributes, the form in which the Hyphenate SDK carries
                // custom fields.
                if (msg.getExt() != null) {
                    JsonObject ext = msg.getExt();
                    Set<String> key = ext.keySet();
                    for (String k : key) {
                        // Ext values must be JSON primitives; Gson throws on objects or arrays
                        // here. Numbers within int range are stored as int, so 1.5 becomes 1.
                        // Larger numbers, booleans and strings are stored as strings.
                        JsonPrimitive value = ext.getAsJsonPrimitive(k);
                        if (value.isNumber() && value.getAsLong() == value.getAsInt()) {
                            message.setAttribute(k, value.getAsInt());
                        } else {
                            message.setAttribute(k, value.getAsString());
                        }
                    }
                }

                // PENDING was set on every media body above so that these helpers can fetch the
                // remote files; text messages have no attachment.
                DownloadUtil.downloadThumbnail(message);
                DownloadUtil.downloadAttachment(message);
                // Stores the built message in the SDK's local chat store.
                EMClient.getInstance().chatManager().saveMessage(message);
            }
        }

        // Posted once per call, i.e. once per page, after all its messages are saved, so listeners
        // can reload their conversation lists.
        RefreshMessageEvent event = new RefreshMessageEvent();
        EventBus.getDefault().post(event);
    }
}
