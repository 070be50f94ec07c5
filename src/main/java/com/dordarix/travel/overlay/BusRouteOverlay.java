/*
 * Turns one transit path from the route search into map overlays. For each step it draws the
 * walking, bus, railway and taxi parts, and between a step and the next one it adds connector
 * lines where one part ends away from where the next begins. Walk parts and most connectors are
 * dotted, while bus, railway, taxi and bus-to-bus joins are solid. lastWalkPoint carries the end
 * of the latest drawn walk from drawWalkSteps to the loop, where a step with nothing else to draw
 * is joined from it to the destination. Drawing goes through inherited add methods, and addToMap
 * runs once all steps are done.
 */
package com.dordarix.travel.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.Doorway;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.TaxiItem;
import com.amap.api.services.route.WalkStep;
import com.dordarix.travel.util.LatLngUtils;

import java.util.ArrayList;
import java.util.List;

public class BusRouteOverlay extends RouteOverlay {

    private BusPath busPath;
    /**
     * Last point of the most recent walk sub-step drawn; stays null until a step with walk
     * sub-steps has been processed.
     */
    private LatLng lastWalkPoint;

    /**
     * Converts both points to LatLng and keeps the map; endPoint is where last-step and fallback
     * dotted lines finish.
     */
    public BusRouteOverlay(Context context, AMap amap
            , BusPath path, LatLonPoint off, LatLonPoint dest) {
        super(context);
        busPath = path;
        startPoint = LatLngUtils.toLatLng(off);
        endPoint = LatLngUtils.toLatLng(dest);
        aMap = amap;
    }

    public void drawRoute() {
        // Any Throwable is printed and swallowed, so an error partway skips the remaining steps
        // and the addToMap call.
        try {
            List<BusStep> steps = busPath.getSteps();
            for (int i = 0; i < steps.size(); i++) {
                BusStep busStep = steps.get(i);
                // Connectors need a following step, so the last step only gets its own parts
                // drawn; each check below is independent, and several can fire for one pair.
                if (i < steps.size() - 1) {
                    BusStep nextStep = steps.get(i + 1);
                    // The size check guards getWalkEndPoint, which reads the last walk sub-step.
                    if (busStep.getWalk() != null && busStep.getWalk().getSteps().size() > 0
                            && busStep.getBusLine() != null) {
                        connectWalkToBusLine(busStep);
                    }
                    // Joins this bus line's end to the first point of the next step's walk when
                    // they differ.
                    if (busStep.getBusLine() != null && nextStep.getWalk() != null
                            && nextStep.getWalk().getSteps().size() > 0) {
                        connectBusToWalk(busStep, nextStep);
                    }
                    // Two bus lines in a row with no walk between them: end and start are joined
                    // with a solid line when the points are not equal.
                    if (busStep.getBusLine() != null && nextStep.getWalk() == null
                            && nextStep.getBusLine() != null) {
                        connectBusLines(busStep, nextStep);
                    }
                    // Same pairing, but the join is drawn when the start exceeds the previous end
                    // by more than 0.0001 in latitude or longitude; for example, latitude 30.0000
                    // to 30.0002 gives 0.0002 and draws.
                    if (busStep.getBusLine() != null && nextStep.getWalk() == null
                            && nextStep.getBusLine() != null) {
                        connectBusToBus(busStep, nextStep);
                    }
                    // The bus line end is joined with a dotted line to the next railway's
                    // departure stop.
                    if (busStep.getBusLine() != null && nextStep.getRailway() != null) {
                        connectBusToRailway(busStep, nextStep);
                    }
                    // Joins this step's railway arrival stop to the first point of the next step's
                    // walk.
                    if (nextStep.getWalk() != null
                            && nextStep.getWalk().getSteps().size() > 0
                            && busStep.getRailway() != null) {
                        connectWalkToRailway(busStep, nextStep);
                    }
                    // Consecutive railways: the arrival stop is joined to the next departure stop
                    // when the locations differ.
                    if (nextStep.getRailway() != null && busStep.getRailway() != null) {
                        connectRailways(busStep, nextStep);
                    }
                    // The railway arrival stop is joined to the start of the next step's taxi
                    // ride.
                    if (busStep.getRailway() != null && nextStep.getTaxi() != null) {
                        connectRailwayToTaxi(busStep, nextStep);
                    }
                }
                // A step with walk sub-steps draws them and updates lastWalkPoint. A step with no
                // walk and no bus, railway or taxi instead gets a dotted line from lastWalkPoint
                // to the destination.
                if (busStep.getWalk() != null
                        && busStep.getWalk().getSteps().size() > 0) {
                    // 绘制步行部分路线
                    drawWalkSteps(busStep);
                } else {
                    if (busStep.getBusLine() == null
                            && busStep.getRailway() == null
                            && busStep.getTaxi() == null) {
                        // Uses lastWalkPoint left by an earlier step, so the result depends on
                        // steps being processed in order.
                        addDottedLine(lastWalkPoint, endPoint);
                    }
                }
                if (busStep.getBusLine() != null) {
                    RouteBusLineItem lineItem = busStep.getBusLine();

                    // 绘制公交部分路段
                    drawBusLine(lineItem);
                    // 绘制公交站标记
                    addBusMarker(lineItem);

                    // Only the final step is closed off to the destination, starting from the last
                    // point of its bus polyline.
                    if (i == steps.size() - 1) {
                        // 绘制最后一段虚线路线
                        addDottedLine(LatLngUtils.toLatLng(getBusLineEndPoint(busStep)), endPoint);
                    }
                }

                if (busStep.getRailway() != null) {
                    drawRailwayLine(busStep.getRailway());
                    addRailwayMarkers(busStep.getRailway());

                    // On the final step the railway arrival stop is joined to the destination
                    // instead.
                    if (i == steps.size() - 1) {
                        addDottedLine(LatLngUtils.toLatLng(busStep.getRailway().getArrivalstop()
                                .getLocation()), endPoint);
                    }
                }

                // 绘制打车部分路段
                if (busStep.getTaxi() != null) {
                    drawTaxiLine(busStep.getTaxi());
                    addTaxiMarker(busStep.getTaxi());
                }
            }

            // Runs once, after every step has been turned into polylines and markers.
            addToMap();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips the dotted join when the arrival stop and taxi origin compare equal with equals.
     */
    private void connectRailwayToTaxi(BusStep lastStep, BusStep curStep) {
        LatLonPoint lastLatlon = lastStep.getRailway().getArrivalstop().getLocation();
        LatLonPoint curLatlon = curStep.getTaxi().getOrigin();
        if (!lastLatlon.equals(curLatlon)) {
            connectPoints(lastLatlon, curLatlon);
        }
    }

    private void connectRailways(BusStep lastStep, BusStep curStep) {
        LatLonPoint lastLatlon = lastStep.getRailway().getArrivalstop().getLocation();
        LatLonPoint curLatlon = curStep.getRailway().getDeparturestop().getLocation();
        if (!lastLatlon.equals(curLatlon)) {
            // 如果一条铁路的终点与另一条铁路的起点不相等，则连接
            connectPoints(lastLatlon, curLatlon);
        }
    }

    /**
     * Uses the last point of the bus polyline as the end of the bus leg.
     */
    private void connectBusToRailway(BusStep busStep, BusStep nextStep) {
        LatLonPoint lastLatlon = getBusLineEndPoint(busStep);
        LatLonPoint curLatlon = nextStep.getRailway().getDeparturestop().getLocation();
        if (!lastLatlon.equals(curLatlon)) {
            // 如果一条公交的终点与另一条铁路的起点不相等，则连接
            connectPoints(lastLatlon, curLatlon);
        }
    }

    /**
     * Reads the railway of the current step and the walk of the next one, and joins them when they
     * differ.
     */
    private void connectWalkToRailway(BusStep busStep, BusStep nextStep) {
        LatLonPoint lastLatlon = busStep.getRailway().getArrivalstop().getLocation();
        LatLonPoint curLatlon = getWalkStartPoint(nextStep);

        if (!lastLatlon.equals(curLatlon)) {
            connectPoints(lastLatlon, curLatlon);
        }
    }

    /**
     * 绘制铁路线路
     *
     * @param line 绘制铁路线
     */
    private void drawRailwayLine(RouteRailwayItem line) {
        // Stops are chained as departure, via stops, then arrival, and joined with straight solid
        // segments, so the line has a vertex only at each stop; for example, two via stops give
        // four points.
        List<LatLng> list = new ArrayList<LatLng>();
        List<RailwayStationItem> railwayStationItems = new ArrayList<RailwayStationItem>();
        railwayStationItems.add(line.getDeparturestop());
        railwayStationItems.addAll(line.getViastops());
        railwayStationItems.add(line.getArrivalstop());

        for (int i = 0; i < railwayStationItems.size(); i++) {
            LatLonPoint latLonPoint = railwayStationItems.get(i).getLocation();
            list.add(LatLngUtils.toLatLng(latLonPoint));
        }

        addSolidPolyline(list);
    }

    /**
     * 绘制打车路线
     *
     * @param taxi 打车路线
     */
    private void drawTaxiLine(TaxiItem taxi) {

        // A taxi leg is a single straight segment from origin to destination in the normal line
        // colour.
        addPolyline(new PolylineOptions()
                .width(lineWidth()).color(lineColor())
                .add(LatLngUtils.toLatLng(taxi.getOrigin()))
                .add(LatLngUtils.toLatLng(taxi.getDestination())));
    }

    /**
     * 添加步行段路线
     */
    private void drawWalkSteps(BusStep busStep) {

        // Precondition: the walk has at least one sub-step and each sub-step polyline has at least
        // one point, since get(0) and get(size-1) are called on them.
        List<WalkStep> walkStep = busStep.getWalk().getSteps();

        WalkStep wStep = null;
        List<LatLng> stepDrawList = null;
        int stepSize = walkStep.size();
        LatLng nextStart = null;
        for (int i = 0; i < stepSize; i++) {

            wStep = walkStep.get(i);
            // Only the first sub-step gets a marker, placed at its first point and labelled with
            // the road name and total walking distance.
            if (i == 0) {
                // 添加步行路段信息
                addNamedMarker(LatLngUtils.toLatLng(wStep.getPolyline().get(0)),
                        wStep.getRoad(), walkDistanceText(walkStep));

            }

            //　绘制步行部分
            List<LatLonPoint> polyline = wStep.getPolyline();

            stepDrawList = LatLngUtils.toLatLngList(polyline);
            // Overwritten for each sub-step, so after the loop it holds the final point of the
            // whole walk.
            lastWalkPoint = stepDrawList.get(stepDrawList.size() - 1);
            addDottedPolyline(stepDrawList);

            // Bridges a gap between consecutive sub-steps with a dotted line when one ends where
            // the next does not begin.
            if (i < stepSize - 1) {

                nextStart = LatLngUtils.toLatLng(walkStep.get(i + 1)
                        .getPolyline().get(0));

                LatLng last = stepDrawList.get(stepDrawList.size() - 1);
                if (!last.equals(nextStart)) {
                    addDottedLine(last, nextStart);
                }

            }

        }

    }

    /**
     * 绘制公交路线
     *
     * @param lineItem 公交路段
     */
    private void drawBusLine(RouteBusLineItem lineItem) {

        drawPolyline(lineItem.getPolyline());
    }

    private void drawPolyline(List<LatLonPoint> polyline) {
        // An empty bus polyline draws nothing rather than adding an empty overlay.
        if (polyline.size() < 1) {
            return;
        }

        addPolyline(new PolylineOptions()
                .width(lineWidth()).color(lineColor())
                .addAll(LatLngUtils.toLatLngList(polyline)));
    }


    /**
     * 添加步行导航标记
     *
     * @param position 位置
     * @param name     名字
     * @param snippet  帮助文本
     */
    private void addNamedMarker(LatLng position, String name, String snippet) {
        // Walking markers are centred on their position and follow the inherited visible flag.
        addMarker(new MarkerOptions()
                .position(position)
                .title(name)
                .snippet(snippet)
                .anchor(0.5f, 0.5f)
                .visible(visible)
                .icon(walkIcon()));
    }

    /**
     * 添加公交站点标记
     *
     * @param line 站点
     */
    private void addBusMarker(RouteBusLineItem line) {
        // One marker per bus leg, placed at the departure station and titled with the line name.
        LatLng position = LatLngUtils.toLatLng(line.getDepartureBusStation()
                .getLatLonPoint());
        String title = line.getBusLineName();
        String snippet = busLineSnippet(line);

        addMarker(new MarkerOptions()
                .position(position)
                .title(title)
                .snippet(snippet)
                .anchor(0.5f, 0.5f)
                .visible(visible)
                .icon(busIcon()));
    }

    /**
     * 添加打车起点标记
     *
     * @param taxi 打车路段
     */
    private void addTaxiMarker(TaxiItem taxi) {
        LatLng position = LatLngUtils.toLatLng(taxi.getOrigin());
        // The title is the taxi start name plus a fixed suffix; the snippet is also a fixed
        // string.
        String title = taxi.getmSname() + "打车";
        String snippet = "到终点";

        addMarker(new MarkerOptions()
                .position(position)
                .title(title)
                .snippet(snippet)
                .anchor(0.5f, 0.5f)
                .visible(visible)
                .icon(taxiIcon()));
    }

    /**
     * 添加铁路站点标记
     *
     * @param line 站点
     */
    private void addRailwayMarkers(RouteRailwayItem line) {
        // Two markers per railway leg, at departure and arrival, both using the bus icon and the
        // railway name as snippet.
        LatLng start = LatLngUtils.toLatLng(line.getDeparturestop().getLocation());
        String startTitle = line.getDeparturestop().getName() + "上车";
        String startSnippet = line.getName();

        addMarker(new MarkerOptions()
                .position(start)
                .title(startTitle)
                .snippet(startSnippet)
                .anchor(0.5f, 0.5f)
                .visible(visible)
                .icon(busIcon()));

        LatLng end = LatLngUtils.toLatLng(line.getArrivalstop().getLocation());
        String endTitle = line.getArrivalstop().getName() + "下车";
        String endSnippet = line.getName();

        addMarker(new MarkerOptions()
                .position(end)
                .title(endTitle)
                .snippet(endSnippet)
                .anchor(0.5f, 0.5f)
                .visible(visible)
                .icon(busIcon()));
    }

    private void connectBusToBus(BusStep lastStep, BusStep step) {

        // Both ends are converted to LatLng so their degrees can be subtracted directly below.
        LatLng lastLatlon = LatLngUtils.toLatLng(getBusLineEndPoint(lastStep));
        LatLng curLatlon = LatLngUtils.toLatLng(getBusLineStartPoint(step));
        if (curLatlon.latitude - lastLatlon.latitude > 0.0001
                || curLatlon.longitude - lastLatlon.longitude > 0.0001) {

            // 如果一条公交的终点与另一条公交的起点不相等，则连接
            addLine(lastLatlon, curLatlon);
        }
    }

    /**
     * Exact-equality form of the bus-to-bus join, drawn solid through addLine.
     */
    private void connectBusLines(BusStep busStep, BusStep nextStep) {
        LatLng lastLatlon = LatLngUtils.toLatLng(getBusLineEndPoint(busStep));
        LatLng curLatlon = LatLngUtils.toLatLng(getBusLineStartPoint(nextStep));
        if (!lastLatlon.equals(curLatlon)) {
            addLine(lastLatlon, curLatlon);
        }
    }

    /**
     * Dotted join from the end of the bus polyline to the next walk's first point.
     */
    private void connectBusToWalk(BusStep lastStep, BusStep nextStep) {
        LatLonPoint lastLatlon = getBusLineEndPoint(lastStep);
        LatLonPoint curLatlon = getWalkStartPoint(nextStep);
        if (!lastLatlon.equals(curLatlon)) {
            connectPoints(lastLatlon, curLatlon);
        }
    }

    /**
     * First point of the first walk sub-step; both callers check that the walk has sub-steps
     * before calling.
     */
    private LatLonPoint getWalkStartPoint(BusStep nextStep) {
        return nextStep.getWalk().getSteps().get(0).getPolyline().get(0);
    }

    private void connectWalkToBusLine(BusStep step) {
        LatLonPoint lastLatlon = getWalkEndPoint(step);
        LatLonPoint curLatlon = getBusLineStartPoint(step);
        if (!lastLatlon.equals(curLatlon)) {
            connectPoints(lastLatlon, curLatlon);
        }
    }


    /**
     * 连接两点
     *
     * @param from 开始点
     * @param to   结束点
     */
    private void connectPoints(final LatLonPoint from, final LatLonPoint to) {
        // Converts both service points to map LatLng and draws them as a dotted two-point line.
        addDottedLine(LatLngUtils.toLatLng(from),
                LatLngUtils.toLatLng(to));
    }

    /**
     * 添加点线（虚线，非大地曲线）
     *
     * @param from 开始点
     * @param to   结束点
     */
    private void addDottedLine(LatLng from, LatLng to) {
        // Dotted straight segment in the dotted colour, used by every connector except the
        // bus-to-bus joins.
        addPolyline(new PolylineOptions()
                .add(from, to)
                .width(lineWidth())
                .color(dottedLineColor())
                .setDottedLine(true));
    }

    /**
     * 添加虚线（非大地曲线）
     *
     * @param busStepList 路径点集合
     */
    private void addDottedPolyline(List<LatLng> busStepList) {
        addPolyline(new PolylineOptions()
                .addAll(busStepList)
                .color(dottedLineColor())
                .width(lineWidth())
                .setDottedLine(true));
    }


    /**
     * Solid line in the bus line colour, used for railway legs.
     */
    private void addSolidPolyline(List<LatLng> busStepList) {
        addPolyline(new PolylineOptions()
                .addAll(busStepList)
                .color(busLineColor())
                .width(lineWidth()));
    }

    /**
     * 步行路段的描述
     *
     * @param walkSteps 每步路段
     * @return 路段描述
     */
    private String walkDistanceText(List<WalkStep> walkSteps) {
        // Sums sub-step distances as a float, so the text always shows a decimal part; for
        // example, 100 and 50.5 give 步行150.5米, while 100 and 50 give 步行150.0米.
        float dis = 0;
        for (WalkStep aWalkStep : walkSteps) {
            dis += aWalkStep.getDistance();
        }
        return "步行" + dis + "米";
    }


    /**
     * Public solid two-point line in the normal line colour, used by both bus-to-bus joins.
     */
    public void addLine(LatLng from, LatLng to) {
        addPolyline(new PolylineOptions()
                .add(from, to).width(3)
                .color(lineColor())
                .width(lineWidth()));
    }

    /**
     * 公交站点的描述
     *
     * @param line 公交站点
     * @return 描述
     */
    private String busLineSnippet(RouteBusLineItem line) {
        // Counts the stations passed plus one, so getPassStationNum of 3 shows as 4 after the
        // departure and arrival station names.
        return "(" + line.getDepartureBusStation().getBusStationName() + "-->"
                + line.getArrivalBusStation().getBusStationName() + ") 经过"
                + (line.getPassStationNum() + 1) + "站";
    }

    /**
     * Last point of the last walk sub-step; needs a walk with at least one sub-step and a
     * non-empty last polyline.
     */
    private LatLonPoint getWalkEndPoint(BusStep cur) {
        List<WalkStep> curSteps = cur.getWalk().getSteps();
        List<LatLonPoint> latLonPoints = curSteps.get(curSteps.size() - 1).getPolyline();
        return latLonPoints.get(latLonPoints.size() - 1);
    }

    private LatLonPoint getExitPoint(BusStep cur) {
        Doorway exit = cur.getExit();
        return (exit == null) ? null : exit.getLatLonPoint();
    }

    /**
     * Last point of the bus polyline; an empty polyline makes get throw, and drawRoute's catch
     * absorbs it.
     */
    private LatLonPoint getBusLineEndPoint(BusStep cur) {
        List<LatLonPoint> latLonPoints = cur.getBusLine().getPolyline();
        return latLonPoints.get(latLonPoints.size() - 1);
    }

    private LatLonPoint getEntrancePoint(BusStep cur) {
        Doorway entrance = cur.getEntrance();
        return (entrance == null) ? null : entrance.getLatLonPoint();
    }

    /**
     * First point of the bus polyline, the boarding end of the leg.
     */
    private LatLonPoint getBusLineStartPoint(BusStep cur) {
        return cur.getBusLine().getPolyline().get(0);
    }

}
