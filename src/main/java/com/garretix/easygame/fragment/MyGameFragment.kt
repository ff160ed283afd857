/*
 * Shows the user's games in a three-column grid inside a GameBoxFragment, loading them through
 * GameManagerPresenter and padding the grid with blank GameItem cells. loadData checks login
 * through TokenManager and then asks the presenter. Results come back through onGameListLoaded,
 * handleEvent or onError, and each of these calls fillPlaceholders. Tapping an item opens
 * GameManagerActivity, and an OK result reloads the list. A GameEvent subscription adds played
 * time to GameFixState.duration and schedules a delayed reload after long sessions, while
 * startFixingGames and endFixingGames toggle each item's fixing flag and redraw the rows that
 * change.
 */
package com.garretix.easygame.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garretix.easygame.R
import com.garretix.easygame.activity.GameManagerActivity
import com.garretix.easygame.activity.MainActivity
import com.garretix.easygame.adapter.GameBoxAdapter
import com.garretix.easygame.base.LazyLoadFragment
import com.garretix.easygame.bean.GameItem
import com.garretix.easygame.common.TokenManager
import com.garretix.easygame.net.ErrorMessages
import com.garretix.easygame.model.GameEvent
import com.garretix.easygame.model.GameFixState
import com.garretix.easygame.model.GameFlagUtils
import com.garretix.easygame.model.GameListContract
import com.garretix.easygame.model.GameListResult
import com.garretix.easygame.model.GameManagerPresenter
import com.garretix.easygame.model.GameStatus
import com.garretix.easygame.utils.FormatUtils
import com.garretix.easygame.utils.ToastUtils
import com.garretix.sdk.common.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.common_hor_recycler_view.*

class MyGameFragment: LazyLoadFragment<GameListContract.GameListView, GameManagerPresenter>(), BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener, GameListContract.GameListView {
    private val mAdapter: GameBoxAdapter by lazy { GameBoxAdapter(null) }
    private var mPresenter: GameManagerPresenter? = null
    // Login state recorded when a list last arrived; refreshData compares it with the current
    // state to decide whether to reload.
    private var logined = false
    private var mSubscription: Disposable? = null
    // Cleared only once handleEmptyContent(false) returns true, so until then every load asks the
    // parent to require login.
    private var isFirstLoad = true

    override fun getLayoutId(): Int {
        return R.layout.common_hor_recycler_view
    }

    // One shared instance, so removeCallbacks can cancel a reload posted earlier; a fresh lambda
    // would not match it.
    private val refreshRunnable = Runnable { loadData() }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as GameItem?
        item?.let {
            // An item with a null or empty item_id gets a toast instead of the manager screen.
            if(item.item_id.isNullOrEmpty()) {
                showEmptyContentToast()
                return
            }
            openGameManager(item)
        }
    }

    private fun showEmptyContentToast() {
        // If the parent GameBoxFragment handles the login requirement, it shows its own toast and
        // this one is skipped; outside such a parent the empty-content toast always shows.
        if(handleEmptyContent(true)) {
            return
        }
        ToastUtils.showToast(getString(R.string.dialog_content_game_box_empty_content))
    }


    fun startFixingGames() {
        GameFixState.setFixing(true)
        for((index, any) in mAdapter.data.withIndex()) {
            val item = any as GameItem
            // Every item is reassigned: unfixed records set fixing to true, fixed ones to false,
            // but only rows set to true are redrawn.
            item.fixing = !GameFlagUtils.isFixed(GameFixState.getRecords()[item.package_name])
            if(item.fixing) {
                Log.d("GameBoxAdapter", "startfixgame ${item.name}")
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    fun endFixingGames() {
        GameFixState.setFixing(false)
        for((index, any) in mAdapter.data.withIndex()) {
            val item = any as GameItem
            // Only rows that were fixing are cleared and redrawn, leaving other rows untouched.
            if(item.fixing) {
                Log.d("GameBoxAdapter", "endfixgame ${item.name}")
                item.fixing = false
                mAdapter.notifyItemChanged(index)
            }
        }
    }



    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val id = view.id
        if (id == R.id.start_game) {
            // The nullable cast lets a position with no item end the click quietly.
            val item = adapter.getItem(position) as GameItem? ?: return

            if(item.item_id.isNullOrEmpty()) {
                showEmptyContentToast()
                return
            }
            // When the fragment is detached, activity is null and no game is opened.
            activity?.let {
                GameOpener.open(item, it)
            }
        }
    }

    private fun openGameManager(item: GameItem) {
        val intent = Intent(context, GameManagerActivity::class.java)
        intent.putExtra("game_id", item.item_id)
        // The request code must match the check in onActivityResult, or the reload after managing
        // a game never happens.
        startActivityForResult(intent, 11410)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("MyGameFragment", "onActivityResult requestCode = $requestCode-- resultCode = $resultCode")
        // A cancelled or failed result leaves the current list as it is.
        if (11410 == requestCode && Activity.RESULT_OK == resultCode) {
            loadData()
        }
    }


    override fun createPresenter(): GameManagerPresenter {
        val presenter = GameManagerPresenter()
        // Kept so loadData and refreshData can reach the presenter; until this runs, loadData
        // skips the request.
        mPresenter = presenter
        return presenter
    }

    override fun onStartGameResult(success: Boolean, result: GameStatus) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Disposed in onPause when the activity is finishing, otherwise in onDestroy.
        mSubscription = FormatUtils.subscribe(GameEvent::class.java, Consumer<GameEvent> { gameEvent -> onGameEvent(gameEvent) })
    }

    private fun onGameEvent(event: GameEvent) {
        val duration = event.duration
        Logger.log("MyGameFragment", "receive MyGameEvent duration = $duration")
        // Example: an event with duration 150000 adds 150 to GameFixState.duration. Because it is
        // above 120000, it also schedules a reload 2.5 seconds later.
        if(event.played && duration > 0) {
            GameFixState.duration = GameFixState.duration + duration / 1000
            // A null result makes onGameInfoLoaded show the locally accumulated
            // GameFixState.duration.
            onGameInfoLoaded(null)

            if(duration > 2 * 60 * 1000) {
                // Removing before posting leaves at most one pending reload after repeated events;
                // when the view is gone, rv_list is null and nothing is posted.
                rv_list?.removeCallbacks(refreshRunnable)
                rv_list?.postDelayed(refreshRunnable, 2500)
            }
        }
    }

    override fun initView(view: View) {
        // This local shadows the synthetic rv_list property for the rest of the method.
        val rv_list = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list) // the view is not the fragment's yet
        val manager = GridLayoutManager(activity, 3)
        rv_list.layoutManager = manager
        rv_list.setAnimation(null)

        rv_list.adapter = mAdapter

        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnItemChildClickListener(this)
        // The empty view appears while the adapter has no data, and tapping it retries the load.
        mAdapter.setEmptyView(R.layout.empty_view, rv_list)
        val emptyView = mAdapter.emptyView
        emptyView.setOnClickListener { this.loadData() }
    }



    override fun onGameInfoLoaded(result: GameListResult?) {
        // With a result, the duration comes from the result; with null, it comes from local state.
        val duration = if(result != null) result.duration else GameFixState.duration
        val parent = parentFragment
        if (parent is GameBoxFragment) {
            parent.showDuration(duration)
        }
    }

    override fun onPause() {
        super.onPause()
        // The event subscription from onCreate is disposed here only when the activity is finishing,
        // so it survives ordinary pauses; onDestroy disposes it otherwise.
        if (activity != null && activity!!.isFinishing) {
            rv_list?.removeCallbacks(refreshRunnable)
            FormatUtils.dispose(mSubscription)
        }
    }

    override fun loadData() {
        if (isFirstLoad && handleEmptyContent(false)) {
            isFirstLoad = false
        }
        // When logged out, the list is cleared and, with a count of 0, nine blank cells are added;
        // no request is made.
        if (!TokenManager.getInstance().isLogin()) {
            mAdapter.setNewData(null)
            fillPlaceholders(false)
            return
        }
        // A pending delayed reload is dropped because a load starts now.
        rv_list?.removeCallbacks(refreshRunnable)

        mPresenter?.loadGameList()
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        // The color lookup needs an attached activity, so the empty view is left unstyled when
        // there is none.
        if (activity != null) {
            showEmptyView(
                mAdapter.emptyView,
                R.string.warnning_empty,
                R.drawable.ic_logo,
                ContextCompat.getColor(activity!!, R.color.hot_footer_icon_color)
            )
        }
    }

    override fun onGameListLoaded(list: List<GameItem>) {
        logined = TokenManager.getInstance().isLogin()

        // Clearing before adding replaces both old games and old placeholder cells.
        mAdapter.setNewData(null)
        mAdapter.addData(list)
        // Passing true pads even a full grid. Example: 12 games get 3 more (a blank row), 10 games
        // get 2, and 4 games get 5 to reach 9.
        fillPlaceholders(true)
        Logger.log("MyGameFragment", "showGameList adapter count = " + mAdapter.itemCount + " -- list count = " + list.size)
        val activity = activity as? MainActivity
        if (activity != null && activity.needShowGuide) {
            val recyclerView = rv_list
            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            // Scrolling to the top makes sure positions 0 and 2 have laid-out views to measure.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                recyclerView.scrollToPosition(0)
            }
            // Pass the bounds of the first row of boxes to the activity once laid out
            recyclerView.postDelayed({
                // The fragment may detach during the 50 ms delay.
                if (getActivity() == null) {
                    return@postDelayed
                }
                val firstBoxView = mAdapter.getViewByPosition(rv_list, 0, R.id.box)
                if (firstBoxView != null) {
                    // Position 2 is the third column of the first row. The guide rectangle spans
                    // from the first box's left edge to the third box's right edge, using the
                    // first box's top and height.
                    val lastBoxView = mAdapter.getViewByPosition(rv_list, 2, R.id.box)
                    if (lastBoxView != null) {
                        val firstRect = Rect()
                        val lastRect = Rect()
                        firstBoxView.getGlobalVisibleRect(firstRect)
                        lastBoxView.getGlobalVisibleRect(lastRect)
                        val height = firstBoxView.height
                        val boxRect = RectF(
                            firstRect.left.toFloat(), firstRect.top.toFloat(),
                            lastRect.right.toFloat(), firstRect.top.toFloat() + height
                        )
                        (getActivity() as MainActivity).showGuide(boxRect)
                    }
                }
            }, 50)
        }
    }

    private fun fillPlaceholders(processEmptyView: Boolean) {
        // The empty view is not counted as an item.
        var count = mAdapter.itemCount - mAdapter.emptyViewCount
        // Padding is skipped only when not forced and the count is already a positive multiple of
        // 3.
        if (processEmptyView || count <= 0 || count % 3 != 0) {
            val list = ArrayList<GameItem>()
            // Below nine cells the grid is filled to nine (three rows); otherwise the last row is
            // completed. Example: count 7 gives 2, count 11 gives 1.
            val size = if (count < 9) 9 - count else 3 - count % 3
            for (index in 0 until size) {
                list.add(GameItem())
            }
            mAdapter.addData(list)
        }
    }

    override fun handleEvent(statusCode: Int, vararg args: Any) {
        super.handleEvent(statusCode, *args)
        // Error paths also pad the grid so it keeps its shape.
        fillPlaceholders(false)
        // Status 50001 and logged-out states show no toast.
        if (TokenManager.getInstance().isLogin() && 50001 != statusCode) {
            Toast.makeText(activity, ErrorMessages.getErrorMessage(statusCode), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(e: Throwable?, pullToRefresh: Boolean) {
        super.onError(e, pullToRefresh)
        fillPlaceholders(false)
    }

    private fun handleEmptyContent(showToast: Boolean): Boolean {
        val parent = parentFragment
        // Outside a GameBoxFragment this is always false, so callers show their own message.
        return if (parent is GameBoxFragment) {
            parent.requireLogin(showToast)
        } else false

    }

    /**
     * refresh page data
     */
    fun refreshData(force: Boolean) {
        // A reload happens when forced or when login changed since the last list. Without a
        // presenter, the new state is only recorded.
        if (force || TokenManager.getInstance().isLogin() != logined) {
            if (mPresenter != null) {
                Logger.log("MyGameFragment", "refreshData force  = $force")
                onGameInfoLoaded(null)
                loadData()
            } else {
                logined = TokenManager.getInstance().isLogin()
            }
        } else {
            logined = TokenManager.getInstance().isLogin()
        }
    }

    override fun onDestroyView() {
        // The pending reload is cancelled before the view goes away so it never runs against a
        // destroyed list.
        rv_list?.removeCallbacks(refreshRunnable)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Disposing here covers teardown where onPause saw no finishing activity.
        FormatUtils.dispose(mSubscription)
        super.onDestroy()
    }

    companion object {

        fun createFragment(): MyGameFragment {
            val homeFragment = MyGameFragment()
            // The fragment gets an empty arguments bundle.
            homeFragment.arguments = Bundle()
            return homeFragment
        }
    }

}
