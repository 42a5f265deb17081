/*
 * Downloads remote model zip archives into the workspace and unpacks them. updateAllModel reads
 * the repository base address from the plugin preference store, loads and caches the
 * IRemoteZipFileInfo entries contributed to the remote resource extension point, and runs
 * processRemoteFiles for each entry on a small thread pool, waiting for each result in turn. For
 * each archive, retrieveRemoteFile fetches it with a freshly built HTTP client, with timeouts,
 * HTTPS scheme and Eclipse proxy settings applied, only when the server's Last-Modified is newer
 * than the local copy. A freshly written archive is then unzipped into a cleared target folder. A
 * static flag keeps a second update from starting while one runs, and a static timestamp records
 * when the last attempt ended.
 */
package org.ixvanix.ocf.core.model.remote;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.FileUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.net.proxy.IProxyService;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.OcfCorePlugin;
import org.ixvanix.ocf.core.exception.RemoteModelException;
import org.ixvanix.ocf.core.ui.dialog.util.IOUtil;
import org.ixvanix.ocf.core.util.ZipUtil;

/**
 * ModelDownloadManager for ICF driver model library in remote repository 
 * in the eclipse extension point would be downloaded and unzipped on workspace.
 * This manager doesn't include JSON parsing logics.
 * 
 */
public class ModelDownloadManager {

    private static final Logger logger = LoggerFactory
            .getLogger(ModelDownloadManager.class);

    /**
     * extension point id of remote resource.
     */
    public static final String EXTENSION_POINT_ID_OCF_REMOTE_RESOURCE = "org.ixvanix.ocf.core.remoteResource"; //$NON-NLS-1$
    
    /**
     * the extension point property name of the java class of a remote zip file.
     */
    public static final String EXTENSION_POINT_PROPERTY_NAME_CLASS = "class"; //$NON-NLS-1$

    /**
     * default timeout value of connection
     */
    public static final int DEFAULT_TIMEOUT_CONNECTION = 7000;
    
    /**
     * default timeout value of data or socket
     */
    public static final int DEFAULT_TIMEOUT_SOCKET = 5000;
    
    /** file path separator */
    private static final String PATH_SEPARATOR = "/";

    /** https protocol abbreviation */
    private static final String HTTPS_PROTOCOL = "https"; //$NON-NLS-1$

    /**
     * While set, updateAllModel returns false at once; the finally block of the call that set it
     * clears it.
     */
    private static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Set at class load and again at the end of every updateAllModel call, including calls
     * rejected by the running flag and calls that fail, so it marks the last attempt rather than
     * the last successful download.
     */
    private static long lastUpdated = System.currentTimeMillis();

    /**
     * Cached list of contributed archives. It is refilled from the extension registry only while
     * it is null or empty, so the contributions found on the first call are reused afterwards.
     */
    private List<IRemoteZipFileInfo> zipFileList;

    private static ModelDownloadManager instance;

    /**
     * lazily created singleton
     * 
     * @return the instance of the current class
     */
    public static ModelDownloadManager getInstance() {
        if (instance == null) {
            instance = new ModelDownloadManager();
        }
        return instance;
    }

    /**
     * constructor
     * 
     */
    private ModelDownloadManager() {
    }

    /**
     * 
     * @param url url to test
     * @return DefaultHttpClient
     * @throws RemoteModelException
     */
    @SuppressWarnings("deprecation")
    private DefaultHttpClient initHttpClient(String url)
            throws RemoteModelException {

        // Each call builds a new client on its own pooling connection manager, and
        // retrieveRemoteFile shuts that manager down when done, so no client is shared between
        // downloads. Any failure while configuring, including in the HTTPS or proxy steps, is
        // logged with the url and rethrown as a RemoteModelException carrying the HTTPS message.
        try {
            PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
            DefaultHttpClient httpClient = new DefaultHttpClient(cm);

            // The scheme test ignores case, so an address written with HTTPS in capitals also gets
            // the HTTPS setup.
            if (url != null
                    && url.toLowerCase().startsWith(HTTPS_PROTOCOL)) {
                // remote repository is https protocol
                httpClient = verifiedHttpsClient(httpClient);
            }

            // Applied to the client returned by the HTTPS step, because that step replaces the
            // client object.
            setTimeout(httpClient);

            checkProxySettings(httpClient, url);

            return httpClient;

        } catch (Exception e) {
            String errorMsg = Messages.Remote_Repo_Connection_Fail_HTTPS_Forbidden;
            logger.error(Messages.Remote_Repo_Connection_Fail_HTTPS_Forbidden
                    + " : " + url, e); //$NON-NLS-1$
            throw new RemoteModelException(errorMsg);
        }
    }

    /**
     * Registers an https scheme on port 443 in the existing connection manager's scheme registry,
     * using a socket factory with browser-compatible host name checks. It then builds a new client
     * around that same manager and the old client's parameters, so the caller must continue with
     * the returned client.
     */
    @SuppressWarnings("deprecation")
    private DefaultHttpClient verifiedHttpsClient(DefaultHttpClient httpClient)
            throws Exception {

        SSLContext ctx = SSLContext.getInstance("SSL"); //$NON-NLS-1$
        // default trust managers verify the server certificate chain
        ctx.init(null, null, null);
        SSLSocketFactory ssf = new SSLSocketFactory(ctx,
                SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        ClientConnectionManager mgr = httpClient.getConnectionManager();
        SchemeRegistry registry = mgr.getSchemeRegistry();
        registry.register(new Scheme(HTTPS_PROTOCOL, 443, ssf));
        httpClient = new DefaultHttpClient(mgr, httpClient.getParams());
        
        return httpClient;
    }
    
    /**
     * check Proxysettings
     * 
     * @param client {@link DefaultHttpClient} to be validated.
     * @param url target url
     */
    @SuppressWarnings("deprecation")
    private void checkProxySettings(DefaultHttpClient client, String url) {
        
        // HTTPS is tested before HTTP because every HTTPS address also starts with HTTP. Any other
        // scheme asks the proxy service for SOCKS data.
        String urlType = null;
        if (url.toUpperCase().startsWith("HTTPS")) { //$NON-NLS-1$
            urlType = "HTTPS"; //$NON-NLS-1$
        } else if (url.toUpperCase().startsWith("HTTP")) { //$NON-NLS-1$
            urlType = "HTTP"; //$NON-NLS-1$
        } else {
            urlType = "SOCKS"; //$NON-NLS-1$
        }

        // Without a bundle for this class, no proxy lookup is possible and the client keeps a
        // direct connection.
        Bundle bundle = FrameworkUtil.getBundle(getClass());
        if (bundle == null) {
            return;
        }

        // The tracker is opened only to look up the proxy service once. It is closed in the
        // finally block, which also runs on the early returns below.
        ServiceTracker proxyTracker = new ServiceTracker(
                bundle.getBundleContext(), IProxyService.class.getName(), null);
        proxyTracker.open();
        try {
            IProxyService proxyService = (IProxyService) proxyTracker.getService();
            // Each missing piece (the service, the proxy data for this type, or its host) leaves
            // the client without a proxy instead of failing.
            if (proxyService == null) {
                return;
            }

            IProxyData proxyDataForHost = proxyService.getProxyData(urlType);

            if (proxyDataForHost == null) {
                return;
            }

            String host = proxyDataForHost.getHost();
            if (host == null) {
                return;
            }
            int port = proxyDataForHost.getPort();
            HttpHost proxy = new HttpHost(host, port);

            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

            // Credentials are scoped to the proxy's own host and port, so they are offered only to
            // the proxy.
            if (proxyDataForHost.isRequiresAuthentication()) {
                String user = proxyDataForHost.getUserId();
                String pwd = proxyDataForHost.getPassword();
                CredentialsProvider cp = client.getCredentialsProvider();
                cp.setCredentials(new AuthScope(host, port),
                        new UsernamePasswordCredentials(user, pwd));
            }
        } finally {
            proxyTracker.close();
        }
    }

    /**
     * Sets a 7000 ms connect timeout and a 5000 ms read timeout. A stalled connect or read then
     * ends in the timeout exceptions that retrieveRemoteFile sorts into messages.
     */
    private static void setTimeout(HttpClient client) {
        HttpConnectionParams.setConnectionTimeout(client.getParams(),
                ModelDownloadManager.DEFAULT_TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(client.getParams(),
                ModelDownloadManager.DEFAULT_TIMEOUT_SOCKET);
    }
    
    /**
     * @param forceUpdate if forceUpdate is true, it will update all the model
     *            packages.
     * @return True if it was updated or False 
     * @throws RemoteModelException
     */
    public boolean updateAllModel(boolean forceUpdate) throws RemoteModelException {

        boolean started = false;
        ExecutorService executor = null;

        try {

            // Only the caller that switches the flag from false to true does the work. A
            // concurrent call sees true and returns false without downloading anything.
            started = running.compareAndSet(false, true);
            if (started) {

                // Starts empty, so a missing preference store yields the base address "/".
                String urlString = ""; //$NON-NLS-1$
                IPreferenceStore store = OcfCorePlugin.getDefault()
                        .getPreferenceStore();
                if (store != null) {
                    urlString = store
                            .getString("KEY_REMOTE_REPO_ADDRESS"); //$NON-NLS-1$
                }

                // Ensures a trailing slash so the zip name can be appended. For example, a stored
                // value ending in repo becomes repo/, and an archive named models.zip is then
                // fetched from repo/models.zip.
                if (!urlString.endsWith(ModelDownloadManager.PATH_SEPARATOR)) {
                    urlString += ModelDownloadManager.PATH_SEPARATOR;
                }

                final String rootUrl = urlString;
                boolean updated = false;

                if (zipFileList == null || zipFileList.size() == 0) {
                    zipFileList = getZipfileListFromExtension();
                }
                
                // Each task is submitted and then awaited with get before the next one is
                // submitted, so archives are handled one at a time. The first task that throws
                // ends the loop, and the remaining archives are not processed in that call.
                executor = Executors.newFixedThreadPool(4);
                for (final IRemoteZipFileInfo zipFileInfo : zipFileList) {
                    if (zipFileInfo != null) {
                        Callable<Boolean> callable = new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                return processRemoteFiles(rootUrl, zipFileInfo,
                                        forceUpdate);
                            }
                        };
                        Future<Boolean> future = executor.submit(callable);
                        // OR-ing makes the result true as soon as any single archive was
                        // downloaded and unzipped.
                        updated |= future.get(); // wait until return
                    }
                }

                return updated;
            } else {
                return false;
            }

        } catch (InterruptedException e) {
            logger.error(e.getMessage(), e);
            throw new RemoteModelException(e.getMessage());
        } catch (ExecutionException e) {
            // A task's own exception, such as a RemoteModelException from retrieveRemoteFile,
            // arrives wrapped. Its cause is logged, and its message is rethrown in a new
            // RemoteModelException.
            Throwable t = e.getCause();
            logger.error(t.getLocalizedMessage(), t);
            throw new RemoteModelException(t.getMessage());
        } finally {
            lastUpdated = System.currentTimeMillis();

            if (executor != null) {
                executor.shutdown();
            }
            // Only the call that set the flag clears it, so a rejected call cannot release the
            // flag held by the call still running.
            if (started) {
                running.set(false);
            }
        }
    }

    /**
     * Instantiates the class attribute of each contribution. Objects that do not implement
     * IRemoteZipFileInfo are dropped silently, and a CoreException is logged and skipped, so one
     * bad contribution does not block the others. An absent registry yields an empty list.
     */
    private List<IRemoteZipFileInfo> getZipfileListFromExtension() {
        List<IRemoteZipFileInfo> buf = new ArrayList<IRemoteZipFileInfo>();

        IExtensionRegistry registry = Platform.getExtensionRegistry();
        if (registry != null) {
            IConfigurationElement[] elements = registry
                    .getConfigurationElementsFor(EXTENSION_POINT_ID_OCF_REMOTE_RESOURCE);

            for (IConfigurationElement element : elements) {
                try {
                    Object obj = element.createExecutableExtension(EXTENSION_POINT_PROPERTY_NAME_CLASS);
                    if (obj instanceof IRemoteZipFileInfo) {
                        buf.add((IRemoteZipFileInfo) obj);
                    }
                } catch (CoreException e) {
                    logger.error(e.getLocalizedMessage());
                }
            }
            return buf;
        }

        return buf;
    }

    /**
     * Returns true only when a new archive was written and unzipped. A remote copy that is not
     * newer gives false, and download errors propagate as RemoteModelException.
     */
    private boolean processRemoteFiles(String rootUrlString,
            IRemoteZipFileInfo zipFileInfo, boolean forceUpdate) throws RemoteModelException,
            FileNotFoundException, IOException {
        boolean updated = false;

        String zipFileName = zipFileInfo.getZipFileName();
        File downloadFolder = zipFileInfo.getTargetFolderToDownload();
        File unzipFolder = zipFileInfo.getUnzipFolder();

        // A timestamp of 0 makes any parsed Last-Modified count as newer, so forceUpdate or a
        // missing local file always leads to a download.
        long localFileTimestamp = 0;
        File localZipFile = new File(downloadFolder, zipFileName);
        if (!forceUpdate) {
            if (localZipFile != null && localZipFile.exists()) {
                localFileTimestamp = localZipFile.lastModified();
            }
        }
        
        File zipFile = retrieveRemoteFile(rootUrlString + zipFileName,
                localZipFile, localFileTimestamp);

        // retrieveRemoteFile returns null when nothing new was written, and in that case the unzip
        // folder is left untouched.
        if (zipFile != null && zipFile.exists()) {
            // The unzip folder's children, subfolders with their contents, are deleted before
            // unzipping.
            removeOldFiles(unzipFolder);
            ZipUtil.doUnzipModel(zipFile, unzipFolder);
            updated = true;
        }
        return updated;
    }

    /**
     * Deletes each child of the folder, including subfolders with their contents, but keeps the
     * folder itself. A failure on one child is logged and the remaining children are still
     * deleted.
     */
    private void removeOldFiles(File targetFolder) {
        if (targetFolder != null && targetFolder.exists()) {
            for (File file : targetFolder.listFiles()) {
                try {
                    FileUtils.forceDelete(file);
                } catch (Exception e) {
                    logger.error(e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Writes the stream to the target in 4096-byte chunks, creating missing parent folders first.
     * With recreate set, an existing file is deleted beforehand. The output stream is closed here,
     * but the input stream stays open and must be closed by the caller.
     */
    private void createFile(InputStream inStream, File targetFile,
            boolean recreate) throws FileNotFoundException,
            IOException {
        if (recreate) {
            if (targetFile != null && targetFile.exists()) {
                targetFile.delete();
            }
        }
        FileOutputStream fileOutStream = null;

        int BUFFER_SIZE = 4096;

        if (targetFile != null && targetFile.getParentFile() != null
                && !targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }

        try {
            fileOutStream = new FileOutputStream(targetFile);

            byte[] byteBuffer = new byte[BUFFER_SIZE];
            int readLength = 0;
            while ((readLength = inStream.read(byteBuffer)) != -1) {
                fileOutStream.write(byteBuffer, 0, readLength);
            }
        } finally {
            IOUtil.tryClose(fileOutStream);
        }
    }

    /**
     * Downloads fileUrl to targetFile when the server's copy is newer than
     * oldFileModificationStamp and returns targetFile, or returns null when the local copy is
     * current. Example: with a local stamp of 1000 ms and a Last-Modified of 2000 ms, the file is
     * downloaded and stamped 2000. The next call compares 2000 with 2000 and skips the body. Any
     * error message set along the way makes the finally block delete targetFile and throw, which
     * replaces the normal return.
     */
    @SuppressWarnings("deprecation")
    private File retrieveRemoteFile(String fileUrl, File targetFile, long oldFileModificationStamp)
            throws RemoteModelException {

        DefaultHttpClient httpClient = initHttpClient(fileUrl);
        
        File result = null;
        InputStream is = null;
        HttpGet getMethod = null;
        HttpResponse response = null;
        HttpEntity responseEntity = null;
        String errorMsg = null;

        try {

            // Only spaces are percent-encoded; all other characters pass through as given.
            getMethod = new HttpGet(fileUrl.replace(" ", "%20")); //$NON-NLS-1$ //$NON-NLS-2$

            // Repeats the 5000 ms read timeout on this request's own parameters.
            getMethod.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
                    ModelDownloadManager.DEFAULT_TIMEOUT_SOCKET);

            response = httpClient.execute(getMethod);

            boolean updated = true;

            Header header = response.getFirstHeader("Last-Modified"); //$NON-NLS-1$

            if (header != null) {
				// if header doesn't have "last-modified"
				// always update zip file

                String lastModifiedString = header.getValue();
                // The pattern reads the HTTP date form, which uses English day and month names,
                // hence the US locale. A value that does not parse is logged and leaves updated
                // true, so the file is downloaded anyway.
                SimpleDateFormat format = new SimpleDateFormat(
                        "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US); //$NON-NLS-1$
                try {
                    Date d = format.parse(lastModifiedString);
                    long lastModified = d.getTime();

                    if (lastModified <= oldFileModificationStamp) {
                        // the zip file is still latest version
                        updated = false;
                    } else {
                        // this new remote model is needed to be updated
                        updated = true;
                        // Keeps the server's time so the written file is stamped with it, and the
                        // next comparison is then made against the server's clock rather than the
                        // local write time.
                        oldFileModificationStamp = lastModified;
                    }
                } catch (ParseException e) {
                    logger.error(e.getMessage());
                }
            }

            int statusCode = response.getStatusLine().getStatusCode();

            switch (statusCode) {
            case HttpStatus.SC_OK:
                
                // A 200 response with no newer copy leaves the body unread and sets no error, so
                // the method returns null.
                if (updated) {
                    responseEntity = response.getEntity();
                    if (responseEntity != null) {
                        is = responseEntity.getContent();
                    }
                }
                
                break;
            // Every status other than 200, including redirects and 304, aborts the request and
            // sets an error message, so the call ends in an exception.
            case HttpStatus.SC_FORBIDDEN:
                getMethod.abort();
                errorMsg = Messages.Remote_Repo_Connection_Fail_HTTP_Forbidden;
                break;
            case HttpStatus.SC_NOT_FOUND:
                getMethod.abort();
                errorMsg = Messages.Remote_Repo_Connection_Fail_HTTP_Not_Found;
                break;
            default:
                getMethod.abort();
                errorMsg = Messages.bind(
                        Messages.Remote_Repo_Connection_Fail_HTTP, statusCode);
                break;
            }

            if (is != null) {
                createFile(is, targetFile, true);
                targetFile.setLastModified(oldFileModificationStamp); // set new lastModified
                result = targetFile;
            }
        } catch (IOException e) {
            // Exception classes are compared exactly, so a subclass of one of these types falls
            // through to the unknown-issue branch. Connect timeouts and refused host connections
            // both report the host message with the exception text.
            if (e.getClass() == SocketTimeoutException.class) {
                errorMsg = Messages.Remote_Repo_Connection_Fail_Socket_Time_Out;
            } else if (e.getClass() == ConnectTimeoutException.class) {
                errorMsg = Messages.bind(
                        Messages.Remote_Repo_Connection_Fail_HTTP_HOST_Exception,
                        e.getMessage());
            } else if (e.getClass() == HttpHostConnectException.class) {
                errorMsg = Messages.bind(
                        Messages.Remote_Repo_Connection_Fail_HTTP_HOST_Exception,
                        e.getMessage());
            } else if (e.getClass() == SocketException.class) {
                errorMsg = Messages.Remote_Repo_Connection_Fail_Socket_Exception;
            } else {
                errorMsg = Messages.Remote_Repo_Connection_Fail_Unknown_Issue
                        + " : " + e.getLocalizedMessage(); //$NON-NLS-1$
            }
        } catch (Exception e) {
            errorMsg = Messages.Remote_Repo_Connection_Fail_Unknown_Issue
                    + " : " + e.getLocalizedMessage(); //$NON-NLS-1$
            logger.error(e.getMessage(), e);
        } finally {
            // Closing the stream, releasing the connection and shutting down the connection
            // manager run on every path, since each call builds its own client.
            IOUtil.tryClose(is);

            if (getMethod != null) {
                getMethod.releaseConnection();
            }

            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }

            if (errorMsg != null) {
                logger.error(errorMsg + " : " + fileUrl); //$NON-NLS-1$
                // Removing the local file on error means the next non-forced run finds no local
                // copy, uses timestamp 0, and downloads the archive again.
                if (targetFile != null && targetFile.exists()) {
                    targetFile.delete();
                }
                throw new RemoteModelException(errorMsg);
            }
        }

        return result;
    }

    /**
     * get the time stamp of last updated
     * 
     * @return milliseconds value that represents last updated time
     */
    public long getLastUpdatedTimestamp() {
        // The value is static, so it is shared by every caller and does not depend on the
        // instance.
        return ModelDownloadManager.lastUpdated;
    }
}
