/*
 * Empty class in the ftp package that declares no fields or methods.
 */
package lanvavik.tools.transfile.ftp;

public class FileUpLoadFtp {
}
