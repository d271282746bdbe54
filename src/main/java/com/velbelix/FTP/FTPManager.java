package com.velbelix.FTP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * simple FTP manager class
 */
public class FTPManager implements Serializable {
    /**
     * get access to logger
     */
    private static Logger log = Logger.getLogger(FTPManager.class.getName());

    /**
     * object used for FTP connection
     */
    private transient FTPClient ftp = new FTPClient();

    /**
     * formatter to print dates
     */
    private SimpleDateFormat frm = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    /**
     * string which carry login information
     */
    private String ftpUser, ftpPassword, ftpHost;

    /**
     * state information boolean
     */
    private boolean
    // tells if data transfer will be handles as binary file
    binaryTransfer = true,
    // determine if existing files will be overwritten
    bOverwriteAllRequested = true,
    // signals cancel
    bCancelRequested = false;

    /**
     * One dialog instance is reused for every overwrite prompt during a copy.
     */
    private JCopyAlert copyAlert = new JCopyAlert("Copy Error");

    /**
     * object will hold progress messages
     */
    private Vector progressMessages = new Vector();

    /**
     * default constructor
     */
    public FTPManager() {
        copyAlert.centerDialog();
    }

    /**
     * constructor
     */
    public FTPManager(String host, String user, String password) {
        this();

        // store the FTP host information
        this.ftpHost = host;
        this.ftpUser = user;
        this.ftpPassword = password;

    } // end-constructor

    /**
     * returns if the connection is established
     */
    public boolean isConnected() {
        return ftp.isConnected();
    }

    /**
     * connect to host
     */
    public void connect() throws IOException {
        // ================== CONNECT AND VALIDATE MACHINE ==============
        try {
            // connect with configured host
            ftp.connect(ftpHost);

            // get reply of ftp server
            log.info("Connected to " + ftpHost);
            log.info(ftp.getReplyString());

            // validate reply code
            int reply = ftp.getReplyCode();
            // connect can return without the server accepting the connection, so the reply code
            // must be checked as well.
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                log.severe("FTP server refused connection");
                throw new IOException("FTP server " + ftpHost
                        + " refused connection");
            }
        } catch (IOException e) {
            // wrap exception to indicate for users what happened
            log.throwing(getClass().getName(), "connect", e);
            // if machine is connected, try to disconnect it
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException f) {
                    // do nothing
                    log.warning("disconnecting FTP session" + f);
                }
            }
            // throw again exception as there was a problem
            throw new IOException("could not connect to server " + ftpHost, e);

        } // end-try-catch

        // ================== LOG IN ==========================
        try {
            // try to log in
            ftp.login(ftpUser, ftpPassword);

            // validate result of login
            int reply = ftp.getReplyCode();
            // login's return value is ignored; success is judged from the last reply code.
            if (!FTPReply.isPositiveCompletion(reply)) {
                log.severe("login not successful");
                throw new IOException("login not successful");
            }
        } catch (IOException e) {
            log.throwing(getClass().getName(), "connect", e);
            // Any login failure, including a network error, is reported as bad credentials after
            // disconnecting.
            try {
                ftp.disconnect();
            } catch (IOException f) {
                log.info("disconnect " + f);
            }
            // wrap login problem
            throw new IOException("invalid user name or password");
        } // end-try-catch
    }

    /**
     * disconnect from host
     */
    public void disconnect() {
        try {
            ftp.logout();

        } catch (FTPConnectionClosedException e) {
            log.throwing(getClass().getName(), "disconnect", e);

        } catch (IOException e) {
            log.throwing(getClass().getName(), "disconnect", e);

        } finally {
            // disconnect if there is an connection
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException f) {
                    log.info("disconnect " + f);
                } // endinner-try-catch
            } // endif
        } // end-try-catch-finally
    }

    /**
     * return FTP client
     */
    public FTPClient getFTPClient() {
        return ftp;
    }

    /**
     * get FTP server settings
     */
    public String getUser() {
        return ftpUser;
    }

    public String getPassword() {
        return ftpPassword;
    }

    public String getHost() {
        return ftpHost;
    }

    /**
     * set FTP server settings
     */
    public void setUser(String userName) {
        ftpUser = userName;
    }

    public void setPassword(String password) {
        ftpPassword = password;
    }

    public void setHost(String hostName) {
        ftpHost = hostName;
    }

    /**
     * This method will copy a file or directory from the local file system to
     * a FTP server.
     *
     * @param srcFile
     *            file or directory
     * @param destFile
     *            file or directory
     */
    public void ftpCopyFile(File srcFile, String destFile) throws IOException,
            FileNotFoundException {
        // tell wait dialog current status
        progressMessages = new Vector();
        progressMessages.add("Start FTP file copy");

        // initialize private member for internal user
        bOverwriteAllRequested = false;
        bCancelRequested = false;

        // call copy recursive copy method which does all the work
        copyFile(srcFile, destFile);

        // tell wait dialog current status
        progressMessages.add("FTP file copy done");
    }

    /**
     * This method will copy a file or complete directory tree from the local
     * file system to a FTP server. Existing remote entries are only
     * overwritten after confirmation by the user.
     *
     * @param srcFile
     *            file or directory
     * @param destFile
     *            file or directory
     */
    private void copyFile(File srcFile, String destFile) throws IOException,
            FileNotFoundException {
        // cancel recursion
        if (bCancelRequested) {
            return;
        }
        if (srcFile.isDirectory()) {
            // retrieve a file stream to check if directory exists
            if (ftp.retrieveFileStream(destFile) == null) {
                // create it as it does not exist
                log.info("make directory " + destFile);
                progressMessages.add("make directory " + destFile);

                // The result of makeDirectory is not checked; a failure shows up in the later
                // listing and store calls.
                ftp.makeDirectory(destFile);
            }
            // retrieve the list of all files in current remote directory
            FTPFile[] remoteFiles = ftp.listFiles(destFile);
            // get local directory listing
            File[] files = srcFile.listFiles();
            // iterate through directory...
            for (int i = 0; i < files.length; ++i) {
                // get the FTPFile in remote FTP system for file in local
                // directory
                FTPFile matchingFTPFile = getMatchingFTPFile(remoteFiles,
                        files[i]);
                // analyze if file exists and should not be overwritten
                if (matchingFTPFile != null && bOverwriteAllRequested == false) {
                    // get formated text for existing file
                    String fileType = files[i].isDirectory() ? "directory"
                            : "file";
                    // get formated date of FTP file
                    String ftpFileDate = frm.format(matchingFTPFile
                            .getTimestamp().getTime());
                    // get formated date of local file
                    String fileDate = frm
                            .format(new Date(files[i].lastModified()));

                    // set title for warning dialog
                    copyAlert.setTitle("Existing " + fileType + " detected");

                    // set text for warning dialog
                    copyAlert
                            .setText("There exists already a "
                                    + fileType
                                    + " named "
                                    + matchingFTPFile.getName()
                                    + " within directory "
                                    + destFile
                                    + "!\n\n"
                                    +
                                    // be more precise what's going on
                                    "existing file (modified " + ftpFileDate
                                    + ")\n" + "new file (modified " + fileDate
                                    + ")\n\n"
                                    + "Do you want to overwrite the existing "
                                    + fileType + "?");

                    // set dlg size
                    copyAlert.pack();
                    // center dialog
                    copyAlert.centerDialog();
                    // show modal dialog
                    copyAlert.setVisible(true);

                    // evaluate return object
                    if (copyAlert.wasClosedWith() == JCopyAlert.BUT_CANCEL) // cancel
                    // copy
                    {
                        // Cancel stops this level, and the flag check at the top of copyFile stops
                        // every pending recursive call.
                        bCancelRequested = true;
                        return;
                    } else if (copyAlert.wasClosedWith() == JCopyAlert.BUT_NO) // do
                    // not
                    // overwrite
                    // the
                    // existing
                    // file
                    {
                        // just continue
                        continue;
                    } else if (copyAlert.wasClosedWith() == JCopyAlert.BUT_YES_ALL) // overwrite
                    // all
                    // existing
                    // files
                    {
                        // change attribute
                        bOverwriteAllRequested = true;
                    } // something else...simply continue
                } // endif existing file with same name

                // recursive call
                copyFile(files[i], destFile + "/" + files[i].getName());
            } // end-for all files within source directory

        } else { // source is file
            // copy file to destination
            log.info("copy file " + srcFile.getPath() + " to " + destFile);
            progressMessages.add("copy file " + srcFile.getPath() + " to "
                    + destFile);
            // create input stream to read in file
            InputStream input = new FileInputStream(srcFile);
            try {
                ftp.setFileType(binaryTransfer ? FTPClient.BINARY_FILE_TYPE : FTPClient.ASCII_FILE_TYPE);
                // The stream is closed whether or not storing succeeds; a refused store stops the copy.
                if (!ftp.storeFile(destFile, input))
                    throw new IOException("file " + destFile + " has not been stored\n" + ftp.getReplyString());
            } finally {
                input.close();
            }
        } // end if-else-block source is file or directory
    }

    /**
     * find the remote file matching a local file
     *
     * @param ftpFiles
     *            list of FTP files on server
     * @param file
     *            local file object
     * @return FTPFile object with same name same type if one exists on server
     *         otherwise null
     */
    private FTPFile getMatchingFTPFile(FTPFile[] ftpFiles, File file) {
        // loop over files on server, compare type and name for both local
        // and remote
        for (int i = 0; ftpFiles != null && i < ftpFiles.length; ++i)
            if (ftpFiles[i].getName().equals(file.getName())) {
                if (ftpFiles[i].isDirectory() && file.isDirectory())
                    return ftpFiles[i];
                if (ftpFiles[i].isFile() && file.isFile())
                    return ftpFiles[i];
            } // end-if same name - check type -> match

        // return no match
        return null;
    } // end-method: getMatchingFTPFile

    /**
     * return next message
     */
    public String getNextMessage() {
        try {
            // An empty buffer throws here, and the catch turns it into a null return.
            return (String) progressMessages.remove(0);
        } catch (ArrayIndexOutOfBoundsException ex) {
            log.info("getNextMessage on empty message buffer was called");
            return null;
        }
    } // end-method: getNextMessage

    /**
     * return if it has additional messages
     */
    public boolean hasNextMessage() {
        return progressMessages.size() > 0;
    } // end-method: hasNextMessage

    /**
     * main method
     */
    public static void main(String[] args) {
        try {
            FTPManager ftpMan = new FTPManager(args[0], args[1], args[2]);
            ftpMan.connect();

            FTPFile[] files = ftpMan.getFTPClient().listFiles("/");
            for (int i = 0; files != null && i < files.length; i++)
                log.info(files[i].getName());

        } catch (Exception e) {
            e.printStackTrace();
            log.throwing(FTPManager.class.getName(), "main", e);
        }
        // exit is needed because Swing objects, such as the copy dialog created by the
        // constructor, can keep the JVM alive.
        System.exit(0);

    } // end-method: main

} // end-class: FTPManager
