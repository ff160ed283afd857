/*
 * Shows the signed-in user's liked games in a three-column grid. loadData is the entry point. When
 * signed out, it clears the grid and fills it with blank items. When signed in, it asks
 * ConfigSyncTask for page 1 with request type 102, and the result comes back through showGames.
 * showGames replaces the adapter's items, stores the list in DiscoverCache under this fragment's
 * title, and pads the grid. A LikeEvent subscription opened in onCreate triggers a reload, and so
 * does refreshData.
 */
package com.garretix.easygame.fragment

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garretix.easygame.R
import com.garretix.easygame.activity.PlayVideoActivity
import com.garretix.easygame.adapter.GameBoxAdapter
import com.garretix.easygame.net.ErrorMessages
import com.garretix.easygame.base.LazyLoadFragment
import com.garretix.easygame.bean.TagDetail
import com.garretix.easygame.bean.Detail
import com.garretix.easygame.bean.Discover
import com.garretix.easygame.bean.GameItem
import com.garretix.easygame.bean.event.LikeEvent
import com.garretix.easygame.presenter.ConfigSyncTask
import com.garretix.easygame.mvp.DiscoverContract
import com.garretix.easygame.common.GameCache
import com.garretix.easygame.common.DiscoverCache
import com.garretix.easygame.common.TokenManager
import com.garretix.easygame.utils.FormatUtils
import com.garretix.sdk.common.Logger
import kotlinx.android.synthetic.main.common_hor_recycler_view.*

class LikeFragment : LazyLoadFragment<DiscoverContract.DiscoverView, ConfigSyncTask>(), BaseQuickAdapter.OnItemClickListener,
        DiscoverContract.DiscoverView {

    // Set only by createPresenter; until then it is null and loadData does nothing for a signed-in
    // user.
    private var mPresenter: ConfigSyncTask? = null
    private var title: String? = null
    private val mAdapter by lazy { GameBoxAdapter(null, GameBoxAdapter.DEFAULT_MODE) }
    // Login state last recorded by showGames or refreshData; refreshData compares the current
    // state against it to decide whether to reload.
    private var loggedIn = false
    private val FIRST_PAGE = 1
    private val LIKE_REQUEST_TYPE = 102
    private var likeEventSubscription: Disposable? = null

    companion object {
        fun newInstance(): LikeFragment {
            return LikeFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun createPresenter(): ConfigSyncTask {
        mPresenter = ConfigSyncTask()
        return mPresenter!!
    }

    override fun initView(view: View) {
        val rv_list = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list) // the view is not the fragment's yet
        rv_list.layoutManager = GridLayoutManager(activity, 3)
        rv_list.animation = null
        rv_list.adapter = mAdapter
        mAdapter.onItemClickListener = this
        // Tapping the empty view retries loadData.
        mAdapter.setEmptyView(R.layout.empty_view, rv_list)
        mAdapter.emptyView.setOnClickListener {
            loadData()
        }
        // title is the key for the DiscoverCache entry written in showGames and is sent to
        // PlayVideoActivity, so it must be set before either runs.
        title = "喜欢"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        likeEventSubscription = FormatUtils.subscribe(LikeEvent::class.java, Consumer<LikeEvent> { likeEvent ->
            Logger.debug("LikeFragment", "receive LikeEvent")
            // Only events with liked set trigger a reload; other LikeEvents are logged and
            // ignored.
            if (likeEvent.liked) {
                loadData()
            }
        })
    }

    override fun loadData() {
        val tokenManager = TokenManager.getInstance()
        if (!tokenManager.isLogin()) {
            // Signed out: with no items the count is 0, so addPlaceholderItems adds 9 blank cells.
            mAdapter.setNewData(null)
            addPlaceholderItems(false)
            return
        }
        mPresenter?.start(FIRST_PAGE, LIKE_REQUEST_TYPE)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as GameItem?
        if (GameCache.getInstance().getGame(item?.item_id) == null) return
        val intent = Intent(activity, PlayVideoActivity::class.java)
        intent.putExtra("key",  title)
        intent.putExtra("title", title)
        // The adapter position is passed along so the player can locate the item.
        intent.putExtra("position", position)
        intent.putExtra("page", "like")
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Closes the subscription opened in onCreate.
        FormatUtils.unsubscribe(likeEventSubscription)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        activity?.let {
            if (it.isFinishing) {
                // The subscription comes from onCreate, so on pause it is dropped only when the
                // activity is finishing, not on every pause; otherwise it is dropped in onDestroy.
                FormatUtils.unsubscribe(likeEventSubscription)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_hor_recycler_view
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        activity?.let {
            showEmptyView(mAdapter.emptyView, R.string.warnning_empty, R.drawable.ic_logo, ContextCompat.getColor(it, R.color.hot_footer_icon_color))
        }
    }

    // Pads the grid with empty items: at least 9 cells, otherwise up to a full row of 3
    private fun addPlaceholderItems(forceFill: Boolean = false) {
        // Counts real and blank items but leaves out the empty view.
        val count = mAdapter.itemCount - mAdapter.emptyViewCount
        // Without forceFill, a positive multiple of 3 is left alone; a count of 0 still gets 9
        // cells.
        if (!forceFill && count > 0 && count % 3 == 0) return
        val items = ArrayList<GameItem>()
        // Examples: 4 items gets 5, giving 9; 10 items gets 2, giving 12. With forceFill, 6 gets
        // 3, giving 9, and 12 gets 3 more, giving 15.
        val addCount = if (count < 9) 9 - count else 3 - count % 3
        for (i in 0 until addCount) {
            items.add(GameItem())
        }
        mAdapter.addData(items)
    }

    override fun showDiscover(discoverList: Discover) {}

    override fun showDetail(detail: Detail) {}

    override fun showGames(list: List<GameItem>) {
        val tokenManager = TokenManager.getInstance()
        loggedIn = tokenManager.isLogin()
        // Replaces rather than appends, since only the first page is ever requested.
        mAdapter.setNewData(null)
        mAdapter.addData(list)
        list.let { gameItems ->
            var cached = DiscoverCache.getInstance().getTag(title)
            if (cached == null) {
                cached = TagDetail()
            }
            cached.gameList = gameItems
            cached.title = title
            DiscoverCache.getInstance().addTag(cached)
        }
        // Forced, so a full grid still gets one more row of blanks.
        addPlaceholderItems(true)
    }

    override fun handleEvent(serverCode: Int, vararg attachInfo: Any?) {
        super.handleEvent(serverCode, *attachInfo)
        // After a server error code the current items are padded to complete the grid.
        addPlaceholderItems()
        val tokenManager = TokenManager.getInstance()
        // The error toast appears only for signed-in users.
        if (tokenManager.isLogin()) {
            Toast.makeText(activity, ErrorMessages.getErrorMessage(serverCode), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(t: Throwable?, retriable: Boolean) {
        super.onError(t, retriable)
        addPlaceholderItems()
    }

    fun refreshData(force: Boolean) {
        // Reloads when forced or when login state has changed since it was last recorded.
        if (force || TokenManager.getInstance().isLogin() != loggedIn) {
            if (mPresenter != null && dataLoaded) {
                Logger.debug("LikeFragment", "refreshData force  = $force")
                loadData()
            } else {
                // No presenter or nothing loaded yet: only record the state, so the next call
                // compares against it.
                loggedIn = TokenManager.getInstance().isLogin()
            }
        } else {
            loggedIn = TokenManager.getInstance().isLogin()
        }
    }

}
