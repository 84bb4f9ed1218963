/*
 * Merges saved and server channel tab lists, and keeps a channel config string in a file in the
 * app's internal files directory. Read and save create the file first, so reading before any save
 * returns empty text.
 */
package com.oblevel.sdk.news.utils

import android.content.Context
import com.oblevel.sdk.news.data.bean.TabBean
import java.io.File

object ChannelConfigUtils {

    private const val CONFIG_FILE_NAME = "oblevel_sdk_config"


    /**
     * 获取可用的频道配置
     * @param  local 上次频道配置
     * @param  remote 服务器频道配置
     */
    fun getResolvedChannelConfig(local: List<TabBean>?, remote: List<TabBean>?): List<TabBean>? {

        // With no server tabs the result is empty, whatever was saved locally.
        if (remote.isNullOrEmpty())
            return emptyList()

        if (local.isNullOrEmpty())
            return remote

        // The result puts these inactive server tabs first, then the active tabs in locally saved
        // order.
        val remoteFixTabBeanList = remote.filter { it.inactive }
        val remoteActiveTabBeanList = remote.filter { !it.inactive }

        //移除本地丢失频道
        val newLocalActiveTabBeanList = local.mapNotNull {
            if (!it.inactive) {
                remoteActiveTabBeanList.find { remoteTabBean -> remoteTabBean.title == it.title }
            } else null
        }.toMutableList()


        // Missing server tabs are inserted at their server index; e.g. local [B,A] and server
        // [A,B,C] give [B,A,C].
        remoteActiveTabBeanList.forEachIndexed { index, remoteTabBean ->
            //添加本地没有的远程频道
            val localTabBean = newLocalActiveTabBeanList.find { it.title == remoteTabBean.title }
            if (localTabBean == null)
                newLocalActiveTabBeanList.add(index, remoteTabBean)
        }


        return remoteFixTabBeanList + newLocalActiveTabBeanList
    }

    /**
     * 从文件中读取频道配置
     */
    fun readConfigFromFile(context: Context): String? {
        return getConfigFileAndCreate(context).readText()
    }

    /**
     * 保存配置至文件
     */
    fun saveConfigToFile(context: Context, config: String) {
        getConfigFileAndCreate(context).writeText(config)
    }

    /**
     * 删除频道配置文件
     */
    fun deleteConfigFile(context: Context) {
        getConfigFile(context).delete()
    }

    private fun getConfigFileAndCreate(context: Context): File {
        val file = getConfigFile(context)
        file.createNewFile()
        return file
    }

    private fun getConfigFile(context: Context): File {
        return File(context.filesDir.path + File.separator + CONFIG_FILE_NAME)
    }
}
