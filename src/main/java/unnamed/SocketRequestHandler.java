/*
 * Serves one accepted TCP connection per thread with a minimal HTTP-like exchange: run reads the
 * request bytes that are immediately available, parses the head into RequestParams, and answers
 * with a file download, a JSON or HTML listing, a status page, or a refusal. Receivers are tracked
 * in the shared TransferState.clients map keyed by session id; a request carrying the expected
 * token registers a new entry through addClient, and only entries marked allowed get content. Byte
 * counts flow into TransferStats, the listener hears progress, new clients and requests from
 * unknown sessions, and sendItemInfo records completed items in the share database. The socket and
 * both streams are closed when run ends, whatever the outcome.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import asav.sharein.sender.SenderService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * socket 连接请求处理线程类
 */
public class SocketRequestHandler extends Thread {

    /**
     * The accepted connection; run closes it in its finally block along with both streams.
     */
    public Socket socket;
    public Context context;
    /**
     * Told of progress during downloads, of each new client registered by addClient, and of
     * requests refused for lack of a client entry.
     */
    public TransferListener callback;
    public OutputStream output = null;
    public InputStream input = null;
    /**
     * Overwritten with the resolved session id for type 1 and 2 requests and echoed in listing and
     * status headers; any other request type leaves "tmp".
     */
    public String sessionId = "tmp";

    /**
     * Both streams are fetched here, so a socket that cannot supply them fails construction with
     * IOException before the thread is ever started.
     */
    public SocketRequestHandler(Socket socket, TransferListener listener, Context context) throws IOException {
        this.socket = socket;
        this.callback = listener;
        this.context = context;
        output = socket.getOutputStream();
        input = socket.getInputStream();
    }

    @Override
    public void run() {
        // The thread has no Runnable target, so this call does nothing; all handling happens below
        // on this thread.
        super.run();
        try {
            final StringBuffer requestStringBuffer = new StringBuffer();
            try {
                // Blocks on the first byte, then continues only while available() reports buffered
                // bytes, so the request ends at the first pause in arrival; each byte becomes one
                // char, which keeps ASCII headers intact.
                do {
                    requestStringBuffer.append((char) input.read());
                } while (input.available() > 0);

                // A peer that closes at once yields just the char made from read()'s -1, so length
                // stays below two and no reply is sent; finally still closes everything.
                if (requestStringBuffer.length() < 2) {
                    return;
                }

                // The head is everything before the first "\n\r", which in CRLF text appears only
                // at the blank line: "GET /list HTTP/1.1\r\nHost: a\r\n\r\n" gives head "GET /list
                // HTTP/1.1\r\nHost: a\r", split into two lines whose stray \r is removed next.
                String[] requestList = requestStringBuffer.toString().split("\n\r");
                ArrayList<String> headInfo = new ArrayList<>();
                for (String request : requestList[0].split("\n")) {
                    headInfo.add(request.replaceAll("\n", "").replace("\r", ""));
                }
                try {
                    // Any exception from parsing or serving is caught at the end of this block, so
                    // the client then gets nothing beyond what was already written.
                    RequestParams requestParams = ProtocolUtils.parseRequest(headInfo);

                    // Other request types get no reply at all; the connection is simply closed.
                    if (requestParams.getType() == 1 || requestParams.getType() == 2) {
                        String currentSessionId = TextUtils.isEmpty(requestParams.getSessionId()) ? socket.getInetAddress().getHostAddress() + System.currentTimeMillis() : requestParams.getSessionId();
                        currentSessionId = currentSessionId.replace("sessionId=", "");
                        sessionId = currentSessionId;

                        // Only a request carrying this exact token may create a client entry; the
                        // lookup and insert run under the clients lock, so two connections
                        // presenting the same new session id register it once.
                        if (requestParams.getToken().equals("AsAvR783kgskdugy7seriut")) {
                            synchronized (TransferState.clients) {
                                if (!TransferState.clients.containsKey(currentSessionId)) {// 新用户
                                    addClient(context, currentSessionId, requestParams, callback);
                                }
                            }
                        }

                        // Without an entry the peer gets the unauthorized page and the listener an
                        // event; an entry not allowed, or an allowed one making a type 2 request,
                        // gets the forbidden page; only type 1 from an allowed client is served.
                        if (TransferState.clients.containsKey(currentSessionId)) {
                            if (TransferState.clients.get(currentSessionId).isAllowed()) {
                                String returnHeader;
                                int headerLength;
                                if (requestParams.getType() == 1) {
                                    if (requestParams.matchesPath("/file=")) {
                                        // Records when the first file request arrived; later
                                        // requests leave it unchanged while it is at least 1.
                                        if (SenderService.startTime < 1) {
                                            SenderService.startTime = System.currentTimeMillis();
                                        }
                                        // Minimum milliseconds between progress reports, widened
                                        // with load: zero or one client gives 1000, two give 1400
                                        // and five give 3500.
                                        long netGap = TransferState.clients.size() < 2 ? 1000 : TransferState.clients.size() * 700L;
                                        String filePath = requestParams.getPath();
                                        OutputStream outputStream = output;
                                        try {
                                            // A path ending in "file" addresses AppCache.transfers
                                            // by position, e.g. "12file" parses to 12; anything
                                            // else is taken as an installed package name.
                                            if (filePath.endsWith("file")) {
                                                int index = Integer.parseInt(filePath.replace("file", "").trim());
                                                // Marks this client's download of that index as in
                                                // progress until the matching remove after the copy.
                                                TransferState.activeTransfers.put(currentSessionId + index, true);
                                                TransferState.clients.get(currentSessionId).setCurrentIndex(index);

                                                // An index outside the list throws here and is
                                                // caught below before any header is written.
                                                final SelectionEntry item = AppCache.transfers.get(index);
                                                String tableName = item.subtitle;
                                                long fileLength = item.size;

                                                final String fileName = item.title;
                                                String name = "attachment; filename=\"" + fileName + "\"";
                                                // When the entry's subtitle is a MIME type whose
                                                // extension the title lacks, the extension is
                                                // appended: title "report" with "application/pdf"
                                                // becomes "report.pdf".
                                                if (!TextUtils.isEmpty(tableName)) {
                                                    String nameType = MimeTypeMap.getSingleton().getExtensionFromMimeType(tableName);
                                                    if (!TextUtils.isEmpty(nameType) && !fileName.toLowerCase().endsWith(nameType.toLowerCase())) {
                                                        name = "attachment; filename=\"" + fileName + "." + nameType + "\"";
                                                    }
                                                }

                                                InputStream cursor = null;
                                                try {
                                                    cursor = context.getApplicationContext().getContentResolver().openInputStream(item.uri);
                                                    // 上次上报进度后已传输的字节数
                                                    long transferSum = 0;
                                                    // Chunk size comes from TransferBufferConfig for
                                                    // this context, and the same buffer is reused for
                                                    // every read.
                                                    int bufferSize = TransferBufferConfig.getTransferBufferSize(context);
                                                    long totalPart = fileLength / bufferSize;
                                                    byte[] buffer = new byte[bufferSize];// 数据缓冲区
                                                    // 获取 文件 返回头信息
                                                    String header = ProtocolUtils.buildFileHeader("application/octet-stream", fileLength, name);
                                                    // The header, built from the stored size and
                                                    // disposition name, is sent before any body bytes.
                                                    outputStream.write(header.getBytes(), 0, header.getBytes().length);
                                                    int bytesRead;
                                                    long lastTime = System.currentTimeMillis();
                                                    while ((bytesRead = cursor.read(buffer)) != -1) {
                                                        outputStream.write(buffer, 0, bytesRead);
                                                        // Each chunk is flushed immediately so the peer sees
                                                        // data as it is read.
                                                        outputStream.flush();
                                                        transferSum += bytesRead;
                                                        // Bytes are reported at most once per netGap
                                                        // interval: with a 1000 ms gap and a steady stream,
                                                        // roughly one addTransferred and one onProgress call
                                                        // per second.
                                                        if (System.currentTimeMillis() - lastTime > netGap) {
                                                            lastTime = System.currentTimeMillis();
                                                            TransferStats.addTransferred(transferSum);
                                                            callback.onProgress();
                                                            transferSum = 0;
                                                        }
                                                    }
                                                    // Adds whatever arrived since the last report, so
                                                    // TransferStats ends up with every byte the
                                                    // completed loop sent.
                                                    TransferStats.addTransferred(transferSum);
                                                    // Only a copy that reaches the end without an
                                                    // exception is recorded in the share history for
                                                    // this client.
                                                    sendItemInfo(TransferState.clients.get(currentSessionId).getId(), item);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    try {
                                                        // If openInputStream failed, cursor is null and this
                                                        // close throws, which the inner catch absorbs.
                                                        cursor.close();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // A final progress callback and removal of the
                                                // in-progress mark run whether or not the copy
                                                // succeeded.
                                                callback.onProgress();
                                                TransferState.activeTransfers.remove(currentSessionId + index);
                                            } else {
                                                // 路径格式: 包名<-!->分包名
                                                String packageName = null;
                                                FileInputStream fileInputStream = null;
                                                String name = "attachment; filename=\"";
                                                long fileLength = 0;
                                                // For "com.example.app<-!->config.arm64" the split
                                                // hint becomes "config.arm64" and filePath the bare
                                                // package name; without the marker packageName stays
                                                // null and the base APK is sent.
                                                if (filePath.contains("<-!->")) {
                                                    packageName = filePath.substring(filePath.indexOf("<-!->") + 5);
                                                    filePath = filePath.substring(0, filePath.indexOf("<-!->"));
                                                }
                                                PackageManager manager = context.getPackageManager();
                                                List<PackageInfo> infos = manager.getInstalledPackages(0);
                                                // Scans installed packages for one whose name
                                                // matches case-insensitively; the loop breaks after
                                                // the first match is handled, sent or not.
                                                for (int i = 0; i < infos.size(); i++) {
                                                    PackageInfo p = infos.get(i);
                                                    if (p.applicationInfo.packageName.equalsIgnoreCase(filePath)) {
                                                        SelectionEntry selectItem = null;
                                                        int index = -1;
                                                        // The shared transfers list is scanned under its
                                                        // lock; the loop does not stop, so if several
                                                        // entries carry this package name the last one wins,
                                                        // and the current index is set at each match.
                                                        synchronized (AppCache.transfers) {
                                                            for (SelectionEntry tmp : AppCache.transfers) {
                                                                index++;
                                                                if (!TextUtils.isEmpty(tmp.subtitle) && tmp.subtitle.equalsIgnoreCase(filePath)) {
                                                                    TransferState.activeTransfers.put(currentSessionId + filePath, true);
                                                                    TransferState.clients.get(currentSessionId).setCurrentIndex(index);
                                                                    // 文件对象
                                                                    selectItem = tmp;
                                                                }
                                                            }
                                                        }
                                                        // A package not offered in the transfers list gets
                                                        // no response.
                                                        if (selectItem == null) {
                                                            break;
                                                        }
                                                        // With no split hint the base APK is sent and named
                                                        // after the app label, e.g. "Notes.apk".
                                                        if (TextUtils.isEmpty(packageName)) {
                                                            fileInputStream = new FileInputStream(new File(p.applicationInfo.sourceDir));
                                                            fileLength = new File(p.applicationInfo.sourceDir).length();
                                                            name = "attachment; filename=\"" + p.applicationInfo.loadLabel(manager) + ".apk\"";
                                                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                            String[] splits = p.applicationInfo.splitSourceDirs;
                                                            if (splits != null && splits.length > 0) {
                                                                for (int m = 0; m < splits.length; m++) {
                                                                    // The first split whose path contains the hint,
                                                                    // ignoring case, and is a non-empty existing file is
                                                                    // chosen.
                                                                    if (splits[m].toLowerCase().contains(packageName.toLowerCase())) {
                                                                        File targetFile = new File(splits[m]);
                                                                        if (targetFile.exists() && targetFile.length() > 0) {
                                                                            // Takes the file name after the last slash or
                                                                            // backslash, e.g.
                                                                            // "/data/app/x/split_config.arm64.apk" gives
                                                                            // "split_config.arm64.apk".
                                                                            int index1 = Math.max(splits[m].lastIndexOf("\\"), splits[m].lastIndexOf("/"));
                                                                            String splitName = splits[m].substring(index1 + 1);
                                                                            fileInputStream = new FileInputStream(targetFile);
                                                                            fileLength = targetFile.length();
                                                                            if (!splitName.toLowerCase().endsWith(".apk")) {
                                                                                splitName = splitName + ".apk";
                                                                            }
                                                                            name = "attachment; filename=\"" + splitName + "\"";
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // No readable file was found, so nothing is written.
                                                        if (fileInputStream == null) {
                                                            break;
                                                        }
                                                        int size = TransferBufferConfig.getTransferBufferSize(context);
                                                        long conter = fileLength / size;
                                                        byte[] buff = new byte[size];// 数据缓冲区
                                                        // 获取 文件 返回头信息
                                                        String header = ProtocolUtils.buildFileHeader("application/octet-stream", fileLength, name);
                                                        outputStream.write(header.getBytes(), 0, header.getBytes().length);
                                                        long sum2 = 0;
                                                        int read2 = 0;
                                                        long st = System.currentTimeMillis();
                                                        // Same throttled progress reporting as the indexed
                                                        // branch, but without a flush after each chunk.
                                                        while ((read2 = fileInputStream.read(buff)) != -1) {
                                                            outputStream.write(buff, 0, read2);
                                                            sum2 += read2;
                                                            if (System.currentTimeMillis() - st > netGap) {
                                                                st = System.currentTimeMillis();
                                                                TransferStats.addTransferred(sum2);
                                                                callback.onProgress();
                                                                sum2 = 0;
                                                            }
                                                        }
                                                        TransferStats.addTransferred(sum2);
                                                        fileInputStream.close();
                                                        // Only whole-app downloads are recorded; the shared
                                                        // entry's title gains ".apk" first, so later records
                                                        // of the same entry keep that suffix.
                                                        if (TextUtils.isEmpty(packageName)) {
                                                            // 添加 .apk 文件类型识别
                                                            if (!selectItem.title.toLowerCase().endsWith(".apk")) {
                                                                selectItem.title = selectItem.title + ".apk";
                                                            }
                                                            sendItemInfo(TransferState.clients.get(currentSessionId).getId(), selectItem);
                                                        }
                                                        callback.onProgress();
                                                        // Runs only after a completed copy, since an
                                                        // exception earlier jumps straight to the catch
                                                        // below.
                                                        TransferState.activeTransfers.remove(currentSessionId + filePath);
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (requestParams.matchesPath("/list")) {
                                        String appList;
                                        // Version 11 clients receive JSON with headers carrying
                                        // file count, session id, avatar and device name; other
                                        // versions get an HTML page built from
                                        // ShareFileItem.getAppList().
                                        if (requestParams.getVersion() == 11) {
                                            appList = ShareFileItem.getAppListJson();
                                            String deviceName = ShareUtils.getDeviceName(context).trim();
                                            // A device name shorter than two characters after
                                            // trimming is replaced by "Android-" plus the current
                                            // millisecond time.
                                            if (deviceName.length() < 2) {
                                                deviceName = "Android-" + System.currentTimeMillis();
                                            }
                                            returnHeader = ProtocolUtils.buildJsonHeader("application/json", appList.getBytes().length, TransferStats.fileCount, sessionId, ShareUtils.getAvatar(context),
                                                    deviceName)
                                                    + appList;
                                        } else {
                                            returnHeader = ProtocolUtils.buildOkHeader(sessionId) + ShareUtils.buildFileListHtml(ShareFileItem.getAppList());
                                        }
                                        headerLength = returnHeader.getBytes().length;
                                        output.write((returnHeader + "\n\r").getBytes(), 0, headerLength);
                                    } else {
                                        // Any other path from an allowed client gets the connected
                                        // page.
                                        returnHeader = ProtocolUtils.buildOkHeader(sessionId) + ShareUtils.connectedPage();
                                        headerLength = returnHeader.getBytes().length;
                                        output.write((returnHeader + "\n\r").getBytes(), 0, headerLength);
                                    }
                                } else {
                                    // An allowed client making a type 2 request is refused with
                                    // the forbidden page.
                                    returnHeader = ProtocolUtils.buildForbiddenHeader() + ShareUtils.accessDeniedPage();
                                    headerLength = returnHeader.getBytes().length;
                                    output.write((returnHeader + "\n\r").getBytes(), 0, headerLength);
                                }
                            } else {
                                // The session exists but is not allowed, so the forbidden page is
                                // returned.
                                String return_header = ProtocolUtils.buildForbiddenHeader() + ShareUtils.accessDeniedPage();
                                int header_length = return_header.getBytes().length;
                                output.write((return_header + "\n\r").getBytes(), 0, header_length);
                            }
                        } else {
                            // No client entry for this session: the unauthorized page is sent and
                            // the listener gets JSON whose "ip" is the session id and whose "info"
                            // is the token, or "Unknown" when the token is empty.
                            String return_header = ProtocolUtils.buildUnauthorizedHeader(currentSessionId) + ShareUtils.unauthorizedPage();
                            int header_length = return_header.getBytes().length;
                            output.write((return_header + "\n\r").getBytes(), 0, header_length);
                            JSONObject object = new JSONObject();
                            object.put("ip", currentSessionId);
                            object.put("info", TextUtils.isEmpty(requestParams.getToken()) ? "Unknown" : requestParams.getToken());
                            callback.onClientRequest(object.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } finally {
            // Each close sits in its own try so a failure on one still lets the others run; errors
            // here are ignored.
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
            } catch (Exception e) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
            try {
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A new receiver (an app client, or a browser the sender allowed): its history session with
     * the device the request names, its ClientInfo under the session id, then the listener is told.
     */
    public static void addClient(Context context, String currentSessionId, RequestParams requestParams, TransferListener callback) {
        // A fresh database helper per call; the inserted session row's id becomes the client's id,
        // linking later file records to it.
        final ShareHistoryDatabase shareHistoryDatabase = new ShareHistoryDatabase(context);
        ShareSessionBean bean = new ShareSessionBean(-1);
        bean.setTxType("2");
        bean.setCreatedAt(System.currentTimeMillis());
        // Count and size are snapshots of TransferStats at registration time, stored as strings;
        // the device model goes into the profile picture field.
        bean.setCount(TransferStats.fileCount + "");
        bean.setSize(TransferStats.totalSize + "");
        bean.setDeviceName(TextUtils.isEmpty(requestParams.getDeviceName()) ? "" : requestParams.getDeviceName());
        bean.setProfilePic(TextUtils.isEmpty(requestParams.getDeviceModel()) ? "" : requestParams.getDeviceModel());
        long sessionID = shareHistoryDatabase.insertSession(bean);
        ClientInfo userInfo = new ClientInfo(true);
        userInfo.setId(sessionID);
        // Called from run while holding the clients lock, so the check there and this put happen
        // together.
        TransferState.clients.put(currentSessionId, userInfo);
        callback.onClientAdded();
    }

    /**
     * 记录已传送的文件
     */
    public final void sendItemInfo(long deviceId, SelectionEntry item) {
        // Builds one history row for the item and stores it under the given client id, passed as a
        // string.
        ShareFileDatabase shareFileDatabase = new ShareFileDatabase(context);
        ShareFileItem mShareFileItem = new ShareFileItem(
                TextUtils.isEmpty(item.title) ? "" : item.title,
                item.uri == null ? "" : item.uri + "",
                item.size
        );
        // Status 1 with an empty message is what every recorded item gets here.
        mShareFileItem.status = 1;
        mShareFileItem.message = "";
        // A URI marks a plain file; no URI marks an app, whose parts come from entryNames and
        // entrySizes paired by index and whose multipart flag is set when there is at least one
        // part.
        if (item.uri != null) {
            mShareFileItem.isMultipart = false;
            mShareFileItem.isApp = false;
            mShareFileItem.appPkg = "";
            mShareFileItem.entries = null;
            mShareFileItem.filePath = item.uri + "";
        } else {
            mShareFileItem.isApp = true;
            mShareFileItem.appPkg = item.subtitle;
            for (int i = 0; i < item.entrySizes.size(); i++) {
                FileEntry fileEntity = new FileEntry(item.entryNames.get(i), item.entrySizes.get(i));
                mShareFileItem.entries.add(fileEntity);
            }
            mShareFileItem.isMultipart = item.entrySizes.size() > 0;
            mShareFileItem.filePath = "";
        }
        shareFileDatabase.insertFile(mShareFileItem, deviceId + "");
    }
}
