package downloadfiledao;

import db.DownloadedFile;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The record of downloaded files (downloadFile table), per vault (the connection's cacheKey). The
 * files themselves are kept by ApiClient.
 */
public interface DownloadFileDao {
    Single<List<DownloadedFile>> findAll(String vault);

    /**
     * The records of the vault whose master id is the given one.
     */
    Single<List<DownloadedFile>> getCached(String vault, String masterId);

    /**
     * Records a downloaded file; gives the new row id.
     */
    Single<Long> queryCached(DownloadedFile file);

    Completable remove(DownloadedFile file);

    /**
     * Removes every record of the vault with the given master id.
     */
    Completable removeCached(String vault, String masterId);
}
