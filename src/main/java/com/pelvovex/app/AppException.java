/*
 * Wraps lower-level exceptions into typed AppException values through the static factories, each
 * carrying a type byte and, for HTTP status failures, a status code, and makeToast turns that type
 * into a matching alert dialog. The same class also acts as a thread's uncaught-exception handler.
 * getAppExceptionHandler builds an instance that remembers the previous default handler. On an
 * uncaught exception that instance appends the stack trace to a log file on external storage,
 * builds a text crash report and sends it from a new looper thread, and it passes the exception on
 * to the previous handler only when it cannot report it.
 */
package com.pelvovex.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.pelvovex.app.common.BaseUIHelper;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.HttpException;

/**
 * App异常处理，程序运行出错或者打印日志，需要赋给code码
 */
public class AppException extends Exception implements
        Thread.UncaughtExceptionHandler {
    private static final long serialVersionUID = -6546827127276036303L;

    // 定义异常类型
    /**
     * 运行异常
     */
    public final static byte TYPE_RUN = 0x07;
    /**
     * 网络异常
     */
    public final static byte TYPE_NETWORK = 0x01;
    /**
     * Socket连接异常
     */
    public final static byte TYPE_SOCKET = 0x02;
    /**
     * HTTP状态码异常
     */
    public final static byte TYPE_HTTP_CODE = 0x03;
    /**
     * HTTP异常
     */
    public final static byte TYPE_HTTP_ERROR = 0x04;
    /**
     * Json解析异常
     */
    public final static byte TYPE_JSON = 0x05;
    /**
     * IO异常
     */
    public final static byte TYPE_IO = 0x06;

    /**
     * 日志文件
     */
    public static final String ERROR_LOG = "errorlog.txt";

    private final static boolean DEBUG = false;

    /**
     * 异常类型
     */
    private byte type;
    /**
     * 异常代码
     */
    private int code;

    /* 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Captures whatever default handler is installed at construction time. type and code stay 0,
     * which matches no TYPE_ constant, so makeToast shows nothing for a handler instance.
     */
    private AppException() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Used only by the factories, so mDefaultHandler stays null and these wrapper instances never
     * delegate in uncaughtException; excp is null for http(int), which leaves no cause.
     */
    private AppException(byte type, int code, Exception excp) {
        super(excp);
        this.type = type;
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Widens the byte to int; the switch in makeToast still matches because the byte case
     * constants are promoted to int too.
     */
    public int getType() {
        return this.type;
    }

    /**
     * 按异常类型弹出提示框
     * 
     * @param ctx
     */
    public void makeToast(final Context ctx) {

        // Every case builds a new DialogFactory alert with the same title and button and differs
        // only in the message resource; a type outside 0x01 to 0x07 falls through and shows
        // nothing.
        switch (this.getType()) {
        case TYPE_RUN:
            new DialogFactory().createAlertDialog(ctx, "提示", ctx.getResources().
                    getString(R.string.app_run_code_error), "确定").show();
            break;
        case TYPE_NETWORK:
            new DialogFactory().createAlertDialog(ctx, "提示", ctx.getResources().
                    getString(R.string.network_not_connected), "确定").show();
            break;
        case TYPE_SOCKET:
            new DialogFactory().createAlertDialog(ctx, "提示", ctx.getResources().
                    getString(R.string.socket_exception_error), "确定").show();
            break;
        case TYPE_HTTP_CODE:
            // The status code is passed as a format argument, so http(404) shows the
            // http_status_code_error text with 404 substituted.
            String err = ctx.getString(R.string.http_status_code_error, this.getCode());
            new DialogFactory().createAlertDialog(ctx, "提示", err, "确定").show();
            break;
        case TYPE_HTTP_ERROR:
            new DialogFactory().createAlertDialog(ctx, "提示", ctx.getResources().
                    getString(R.string.http_exception_error), "确定").show();
            break;
        case TYPE_JSON:
            new DialogFactory().createAlertDialog(ctx, "提示", ctx.getResources().
                    getString(R.string.json_parser_failed), "确定").show();
            break;
        case TYPE_IO:
            new DialogFactory().createAlertDialog(ctx, "提示", ctx.getResources().
                    getString(R.string.io_exception_error), "确定").show();
            break;
        }

    }

    /**
     * 保存异常日志
     * 
     * @param excp
     */
    public void saveErrorLog(Throwable excp) {
        // Both paths start empty and logFilePath is only filled in when external storage is
        // mounted; the check below uses that to skip writing.
        String savePath = "";
        String logFilePath = "";
        FileWriter fw = null;
        PrintWriter pw = null;
        try {
            // 判断是否挂载了SD卡
            boolean isSDCardExist = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
            if (isSDCardExist) {
                // LOGS_FOLDER ends with a slash, so appending ERROR_LOG gives the errorlog.txt
                // path directly inside the logs folder.
                savePath = BaseConstants.BaseFolder.LOGS_FOLDER;
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                logFilePath = savePath + ERROR_LOG;
            }
            // 没有挂载SD卡，无法写文件
            if (logFilePath == "") {
                return;
            }
            File logFile = new File(logFilePath);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // Opened in append mode, so each crash adds a new block after earlier entries instead
            // of replacing them.
            fw = new FileWriter(logFile, true);
            pw = new PrintWriter(fw);
            // Each entry is a dashed separator around the local date and time, followed by the
            // full stack trace, causes included.
            pw.println("--------------------" + (new Date().toLocaleString())
                    + "---------------------");
            excp.printStackTrace(pw);
            pw.close();
            fw.close();
        } catch (Exception e) {
            // Any failure, such as a directory that could not be created, is printed and swallowed
            // so that saving the log never throws out of the crash path.
            e.printStackTrace();
        } finally {
            // Closing again is harmless after the explicit closes above and makes sure the writers
            // are closed when an exception skipped them.
            if (pw != null) {
                pw.close();
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获取APP异常崩溃处理对象
     * 
     * @return
     */
    public static AppException getAppExceptionHandler() {
        // Each call returns a new handler bound to the default handler that is current at that
        // moment.
        return new AppException();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Delegates only when handleException returns false, that is for a null throwable or when
        // there is no current activity; after a successful report the previous handler is not
        // called.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义异常处理:收集错误信息&发送错误报告
     * 
     * @return true:处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;
        final String crashReport;
        Log.d("Exception occurs", String.valueOf(ex.getMessage()));
        // The log is written before the context check, so the file gets an entry even when control
        // later falls back to the default handler.
        saveErrorLog(ex);
        final Context context = AppManager.getAppManager().currentActivity();
        if (context == null)
            return false;
        crashReport = getCrashReport(context, ex);
        // 开启新线程发送报告
        new Thread() {
            @Override
            public void run() {
                // Looper.prepare lets sendAppCrashReport use handlers or dialogs on this
                // background thread, and Looper.loop then blocks to keep the thread processing
                // messages.
                Looper.prepare();
                // 发送异常报告
                BaseUIHelper.sendAppCrashReport(context, crashReport);
                Looper.loop();
            }

        }.start();
        return true;
    }

    /**
     * 获取APP奔溃异常报告
     * 
     * @param ex
     * @return
     */
    private String getCrashReport(Context context, Throwable ex) {
        // The application context must be an AppContext; any other type makes this cast throw.
        PackageInfo pinfo = ((AppContext) context.getApplicationContext())
                .getPackageInfo();
        StringBuilder exceptionStr = new StringBuilder();
        // Report layout: "Version: name(code)", "Android: release(model)", "Exception: message"
        // (which reads "null" when there is no message), then one top-level stack frame per line.
        // Frames of causes are not included.
        exceptionStr.append("Version: " + pinfo.versionName + "("
                + pinfo.versionCode + ")\n");
        exceptionStr.append("Android: " + android.os.Build.VERSION.RELEASE
                + "(" + android.os.Build.MODEL + ")\n");
        exceptionStr.append("Exception: " + ex.getMessage() + "\n");
        StackTraceElement[] elements = ex.getStackTrace();
        for (int i = 0; i < elements.length; i++) {
            exceptionStr.append(elements[i].toString() + "\n");
        }
        return exceptionStr.toString();
    }

    /**
     * 将Exception包装成AppException
     * 
     * @param e
     * @return
     */
    public static AppException run(Exception e) {
        return new AppException(TYPE_RUN, 0, e);
    }
    
    /**
     * 将Exception包装成AppException
     * 
     * @param e
     * @return
     */
    public static AppException network(Exception e) {
        // ConnectException is a subclass of SocketException, so it must be tested before
        // SocketException or it would be classed as a socket error. Any type that matches none of
        // the tests becomes an HTTP error.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new AppException(TYPE_NETWORK, 0, e);
        } else if (e instanceof HttpException) {
            return http(e);
        } else if (e instanceof SocketException) {
            return socket(e);
        } else {
            return http(e);
        }
    }

    /**
     * 将Exception包装成AppException
     * 
     * @param e
     * @return
     */
    public static AppException socket(Exception e) {
        return new AppException(TYPE_SOCKET, 0, e);
    }

    /**
     * 将Exception包装成AppException
     * 
     * @param code
     *            状态码
     * @return
     */
    public static AppException http(int code) {
        // Status-only variant: http(500) gives TYPE_HTTP_CODE with code 500 and no cause.
        return new AppException(TYPE_HTTP_CODE, code, null);
    }

    /**
     * 将Exception包装成AppException
     * 
     * @param e
     * @return
     */
    public static AppException http(Exception e) {
        return new AppException(TYPE_HTTP_ERROR, 0, e);
    }

    /**
     * 将Exception包装成AppException
     * 
     * @param e
     * @return
     */
    public static AppException json(Exception e) {
        return new AppException(TYPE_JSON, 0, e);
    }

    /**
     * 将Exception包装成AppException
     * 
     * @param e
     * @return
     */
    public static AppException io(Exception e) {
        // UnknownHostException and ConnectException are IOExceptions, so they are checked first to
        // report them as network errors rather than TYPE_IO. Exceptions that are not IOExceptions
        // become TYPE_RUN.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new AppException(TYPE_NETWORK, 0, e);
        } else if (e instanceof IOException) {
            return new AppException(TYPE_IO, 0, e);
        }
        return run(e);
    }

}
