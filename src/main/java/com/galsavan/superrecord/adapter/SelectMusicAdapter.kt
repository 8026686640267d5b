/*
 * Lists MP3 tracks from the device's external audio media in a RecyclerView and passes the tapped
 * track to callback. At construction a coroutine queries the media store off the main thread and
 * filters the rows into a new list. It then copies that list into musicList on the main thread and
 * refreshes the view. Until that finishes, the adapter reports zero items.
 */
package com.galsavan.superrecord.adapter

import android.content.Context
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galsavan.superrecord.R
import com.galsavan.superrecord.bean.MusicModel
import com.galsavan.superrecord.utils.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectMusicAdapter(private val context: Context, private val callback: (MusicModel) -> Unit) :
    RecyclerView.Adapter<SelectMusicAdapter.ViewHolder>() {

    /**
     * Holds what the RecyclerView shows; the loader builds a separate list and copies it in here
     * only on the main thread.
     */
    private var musicList = mutableListOf<MusicModel>()

    init {
        GlobalScope.launch {
            val list = loadMusic()
            // Switching to Main before changing musicList and calling notifyDataSetChanged keeps
            // every list change on the UI thread, as RecyclerView requires.
            withContext(Dispatchers.Main) {
                musicList.clear()
                musicList.addAll(list)
                notifyDataSetChanged()
            }
        }
    }

    private suspend fun loadMusic(): MutableList<MusicModel> {
        return GlobalScope.async {
            val list = mutableListOf<MusicModel>()

            // Asks for all columns of every external audio row, sorted by title key; a null cursor
            // skips the loop and yields an empty list.
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.Media.TITLE_KEY
            )
            // moveToFirst is false for an empty result, so the loop runs only when a row exists;
            // each pass reads one row, then advances and stops when moveToNext finds no more.
            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    try {
                    val duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))
                    val url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                    val name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))
                    val album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM))
                    val artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
                    val size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE))

                    // The last three characters of the path serve as the type, so "/music/a.mp3"
                    // gives "mp3", and the match is case-sensitive. A path shorter than three
                    // characters throws, and the catch below skips that row. Only mp3 rows with a
                    // duration over 2000 ms are kept.
                    val fileType = url.substring(url.length - 3 , url.length )
                    if("mp3" == fileType && duration > 2000){
                        list.add(MusicModel(name, url, album, artist, size, duration))
                    }

                    } catch (e: Exception) {
                        // A row with an unreadable column is skipped.
                    }
                    if (!cursor.moveToNext()) {
                        break
                    }
                }
            }
            // The cursor is closed after the loop, whether or not any rows were read.
            cursor?.close()
            return@async list
        }.await()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.item_music_name)
        val artView = itemView.findViewById<TextView>(R.id.item_music_art)
        val durationView = itemView.findViewById<TextView>(R.id.item_music_duration)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val musicModel = musicList[position]
        holder.nameView.text = musicModel.name
        holder.artView.text = musicModel.artist
        holder.durationView.text = Utils.stringForTime(musicModel.duration)
        // The listener captures this row's model, so a recycled holder reports the track it was
        // last bound to.
        holder.itemView.setOnClickListener { callback.invoke(musicModel) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_music, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return musicList.size
    }
}
