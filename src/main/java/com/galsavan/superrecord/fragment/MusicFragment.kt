/*
 * Lists selectable music in a vertical RecyclerView and hands a chosen track to the host activity,
 * rejecting short tracks with a toast; a close button asks the host to hide the music panel. Both
 * actions do something only when the host is MusicVideoActivity.
 */
package com.galsavan.superrecord.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.superrecord.R
import com.galsavan.superrecord.activity.MusicVideoActivity
import com.galsavan.superrecord.adapter.SelectMusicAdapter
import com.galsavan.superrecord.toast.ToastUtils

class MusicFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.music_recycler)

        // The adapter gets the activity as its context and a callback that runs for each tapped
        // item.
        recycler.adapter = SelectMusicAdapter(requireActivity()) { music ->
            if (activity is MusicVideoActivity) {
                // A duration of 2000 or less is refused, e.g. 2000 shows the toast while 2001 is
                // passed on.
                if (music.duration <= 2000){
                    ToastUtils.show("当前音乐时长过短！")
                }else{
                    (activity as MusicVideoActivity).onMusicSelected(music)
                }
            }

        }
        recycler.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)

        view.findViewById<View>(R.id.close).setOnClickListener {
            if (activity is MusicVideoActivity) {
                (activity as MusicVideoActivity).hideMusicPanel()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): MusicFragment = MusicFragment()
    }
}
