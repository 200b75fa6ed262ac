package in.welnoren.sanathanam;

/**
 * The JSON answer of an upload, {"success": true|false, "message": "..."}, as far as the callers
 * read it: the message, and for a profile picture the stored file's path, dp_path.
 */
public class UploadResponse
{
    public String message;
    public String dp_path;

    public String getMessage()
    {
        return message;
    }

    public String getDpPath()
    {
        return dp_path;
    }
}
