/*
 * Debug screen that lists the game offline packages stored in the business database, each paired
 * with the files in its current version folder on internal storage. refresh reads the records and
 * the disk on the IO dispatcher and passes the result to OfflinePackageAdapter on the main thread.
 * A long press asks for confirmation, deletes the record and the package folder, then calls
 * refresh again so the list matches what remains.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.lxj.xpopup.XPopup
import com.lanmelor.DirectoryListing
import com.lanmelor.DirectoryListing.FileEntry
import com.lanmelor.StringLookup.lookupText
import com.daltatix.yhyyb.game.bussiness.db.GameBusinessDatabase
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessListGameOfflinePackageBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameOfflinePackageListActivity : AbstractActivity<WanGameBusinessListGameOfflinePackageBinding>() {
    /**
     * Every launch below switches to Dispatchers.Main for UI work and to Dispatchers.IO for
     * database and file access, so the Default dispatcher only starts them.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    private val adapter = OfflinePackageAdapter()

    override fun initData() {
        refresh()
    }

    override fun initView() {
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = adapter
        adapter.setOnItemLongClickListener { adapter, view, position ->
            val item = adapter.data[position] as? DirectoryListing ?: return@setOnItemLongClickListener false
            XPopup.Builder(this)
                .asConfirm(
                    lookupText(""),
                    lookupText("") +
                            item.root.gameAppName +
                            lookupText("") +
                            item.root.gameAppId +
                            lookupText("")
                ) {
                    // Delete the database record and the package folder, then reload the list
                    coroutineScope.launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            GameBusinessDatabase.instance.gameOfflinePackageDao.delete(item.root)
                            // Removes the folder named by gameAppId, one level above the version
                            // folder that refresh lists, so every version folder under that game
                            // is deleted with it.
                            FileUtils.delete(
                                PathUtils.join(
                                    PathUtils.join(
                                        PathUtils.getInternalAppFilesPath(),
                                        lookupText("")
                                    ),
                                    item.root.gameAppId
                                )
                            )
                        }
                        // Runs on Main only after the IO block finishes, so the reload no longer
                        // sees the deleted record or folder.
                        refresh()
                    }
                }.show()

            return@setOnItemLongClickListener true
        }
    }

    fun refresh() {
        coroutineScope.launch(Dispatchers.Main) {
            val list = withContext(Dispatchers.IO) {
                GameBusinessDatabase.instance.gameOfflinePackageDao.getAll().map {
                    // The path is the internal files dir, then a fixed segment, then gameAppId,
                    // then thisVersionFolderName; the delete above uses the same first three
                    // parts.
                    val gameFileDir = PathUtils.join(
                        PathUtils.join(
                            PathUtils.join(
                                PathUtils.getInternalAppFilesPath(),
                                lookupText("")
                            ),
                            it.gameAppId
                        ),
                        it.thisVersionFolderName
                    )
                    DirectoryListing(
                        root = it,
                        entries = gameFileDir.let {
                            FileUtils.listFilesInDir(it)
                        }.map {
                            FileEntry(
                                name = it.name,
                                isDir = it.isDirectory,
                                fileSize = FileUtils.getLength(it),
                                childCount = FileUtils.listFilesInDir(it, true).size
                            )
                        }
                    )
                }
            }
            // setNewInstance keeps the list it is given as the adapter's data, so the result is
            // copied into a fresh ArrayList that the adapter then holds.
            val newList = ArrayList<DirectoryListing>()
            newList.addAll(list)
            adapter.setNewInstance(newList)
        }
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WanGameBusinessListGameOfflinePackageBinding {
        return WanGameBusinessListGameOfflinePackageBinding.inflate(inflater, container, false)
    }
}
